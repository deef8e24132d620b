/*
 * Handles a failed double-mode enable call by showing the shared network error toast on the
 * request's activity; the throwable itself is ignored.
 */
package com.jallenia.presenter

import lib.core.common.Constants
import lib.core.util.ToastUtils
import rx.functions.Action1

class DoubleModeErrorCallback(private val request: DoubleModeRequest) : Action1<Throwable> {

    override fun call(throwable: Throwable?) {
        ToastUtils.show(request.activity, Constants.netErrorMessage)
    }
}
