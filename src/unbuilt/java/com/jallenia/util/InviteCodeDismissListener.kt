/*
 * Click handler that closes the invite code dialog and runs no callback.
 */
package com.jallenia.util

import android.app.Dialog
import android.view.View

/** 关闭弹窗  */
internal class InviteCodeDismissListener(
    private val dialog: Dialog,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.dismiss()
    }
}
