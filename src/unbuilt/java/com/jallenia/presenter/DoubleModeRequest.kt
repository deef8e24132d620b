/*
 * Bundles a presenter, a user and an activity, so that invoking the object calls enableDouble and
 * subscribes the matching RxJava success and error callbacks to the result.
 */
package com.jallenia.presenter

import android.app.Activity
import lib.core.model.bean.UserInfo

class DoubleModeRequest(
    val presenter: MainFragmentPresenter,
    val userInfo: UserInfo,
    val activity: Activity
) : () -> Unit {

    fun requestDoubleMode() {
        presenter.requestUseCase.enableDouble()
            .subscribe(DoubleModeSuccessCallback(this), DoubleModeErrorCallback(this))
    }

    override fun invoke() {
        requestDoubleMode()
    }
}
