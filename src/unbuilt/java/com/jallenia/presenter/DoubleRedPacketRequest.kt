/*
 * After the reward ad, closes the double dialog first, then sends the stored double secret to
 * doubleRedPacket and subscribes the success and error callbacks.
 */
package com.jallenia.presenter

import android.app.Dialog

class DoubleRedPacketRequest(
    val action: DoubleRedPacketAction,
    val dialog: Dialog
) : () -> Unit {

    fun requestDoubleRedPacket() {
        dialog.dismiss()
        action.presenter.requestUseCase.doubleRedPacket(action.doubleSecret)
            .subscribe(DoubleRedPacketSuccessCallback(this), DoubleRedPacketErrorCallback(this))
    }

    override fun invoke() {
        requestDoubleRedPacket()
    }
}
