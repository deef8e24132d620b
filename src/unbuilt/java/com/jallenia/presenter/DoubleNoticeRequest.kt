/*
 * A no-argument function bound to an action and its dialog that issues enableDouble; the success
 * callback, not this class, closes the dialog.
 */
package com.jallenia.presenter

import android.app.Dialog

class DoubleNoticeRequest(val action: DoubleNoticeAction, val dialog: Dialog) : () -> Unit {

    fun requestDoubleNotice() {
        action.presenter.requestUseCase.enableDouble()
            .subscribe(DoubleNoticeSuccessCallback(this), DoubleNoticeErrorCallback(this))
    }

    override fun invoke() {
        requestDoubleNotice()
    }
}
