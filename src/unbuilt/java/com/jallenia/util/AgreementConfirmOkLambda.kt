/*
 * Click handler for a confirm dialog's OK view: it dismisses the dialog first, then runs onOK.
 */
package com.jallenia.util

import android.app.Dialog
import android.view.View

/**
 * 协议确认框「确定」：关闭 Dialog 后回调。
 */
internal class AgreementConfirmOkLambda(
    private val dialog: Dialog,
    private val onOK: () -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        onOK()
    }
}
