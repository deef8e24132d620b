/*
 * Confirm handler for the new agreement dialog that dismisses it before running onOK, so the
 * callback starts with the dialog closed.
 */
package com.jallenia.util

import android.app.Dialog
import android.view.View

/** 关闭弹窗并回调 onOK  */
internal class NewAgreementOkListener(
    private val dialog: Dialog,
    private val onOK: () -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.dismiss()
        onOK()
    }
}
