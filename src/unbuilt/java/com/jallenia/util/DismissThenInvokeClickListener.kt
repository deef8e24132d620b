/*
 * View.OnClickListener that dismisses the dialog and then calls callback, so the callback always
 * runs after the dialog is closed.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

/**
 * 关闭弹窗后执行 [callback]。
 */
internal class DismissThenInvokeClickListener(
    private val dialog: Dialog,
    private val activity: Activity,
    position: Int,
    private val callback: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        callback()
    }
}
