/*
 * Closes the first dialog, then requests a red packet from the account repository with an empty
 * parameter map and routes the result to RedPacketSuccessCallback or RedPacketErrorCallback.
 */
package com.jallenia.presenter

import android.app.Dialog
import java.util.HashMap

class RedPacketRequest(
    val action: RedPacketAction,
    val dialog: Dialog) : () -> Unit {

    fun requestRedPacket() {
        dialog.dismiss()
        action.presenter.accountRepository.requestRedPacket(HashMap<String, String>())
            .subscribe(RedPacketSuccessCallback(this), RedPacketErrorCallback(this))
    }

    override fun invoke() {
        requestRedPacket()
    }
}
