/*
 * Click handler for a confirm dialog's cancel or close view: it dismisses the dialog, then runs
 * onClose.
 */
package com.jallenia.util

import android.app.Dialog
import android.view.View

/**
 * 协议确认框「取消/关闭」：关闭 Dialog 后回调。
 */
internal class AgreementConfirmCloseLambda(
    private val dialog: Dialog,
    private val onClose: () -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        onClose()
    }
}
