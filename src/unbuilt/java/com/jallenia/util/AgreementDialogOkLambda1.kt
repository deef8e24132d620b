/*
 * Acts as a (View) -> Unit click callback that dismisses the dialog, then calls onOK, so onOK runs
 * after the dialog closes.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

/**
 * 关闭弹窗后执行 [onOK]。
 */
internal class AgreementDialogOkLambda1(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: () -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        onOK()
    }
}
