/*
 * Reports any failure of the doubleRedPacket call with the generic network error toast, using the
 * action's presenter context.
 */
package com.jallenia.presenter

import lib.core.common.Constants
import lib.core.util.ToastUtils
import rx.functions.Action1

class DoubleRedPacketErrorCallback(private val request: DoubleRedPacketRequest) : Action1<Throwable> {

    override fun call(throwable: Throwable?) {
        ToastUtils.show(request.action.presenter.context, Constants.netErrorMessage)
    }
}
