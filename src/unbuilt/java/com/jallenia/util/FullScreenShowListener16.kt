/*
 * Show listener that resizes the dialog's window to MATCH_PARENT in both width and height once it
 * is shown. If the dialog has no window, it does nothing.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 对话框显示监听
 */
internal class FullScreenShowListener16(
    val dialog: Dialog,
    val view: View,
    val textView: TextView
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
