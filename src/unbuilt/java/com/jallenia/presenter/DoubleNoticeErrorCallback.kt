/*
 * Reports any failure of the notice-triggered enable-double call with the generic network error
 * toast, using the action's presenter context.
 */
package com.jallenia.presenter

import lib.core.common.Constants
import lib.core.util.ToastUtils
import rx.functions.Action1

class DoubleNoticeErrorCallback(private val request: DoubleNoticeRequest) : Action1<Throwable> {

    override fun call(throwable: Throwable?) {
        ToastUtils.show(request.action.presenter.context, Constants.netErrorMessage)
    }
}
