/*
 * Cancel handler for a new user dialog: it dismisses the dialog, then calls onCancel, and leaves
 * onOK uncalled.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

/** 关闭弹窗并回调 onCancel  */
internal class NewUserCancelListener(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: (Dialog) -> Unit,
    private val onCancel: () -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.dismiss()
        onCancel()
    }
}
