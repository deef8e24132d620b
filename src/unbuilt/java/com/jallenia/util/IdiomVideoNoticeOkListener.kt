/*
 * Confirm counterpart of IdiomVideoNoticeCancelListener: it dismisses the dialog first, then calls
 * onOK, and leaves onCancel uncalled.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

/** 关闭弹窗并回调 onOK  */
internal class IdiomVideoNoticeOkListener(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onCancel: () -> Unit,
    private val onOK: () -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.dismiss()
        onOK()
    }
}
