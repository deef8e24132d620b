/*
 * Show listener that stretches the dialog's window to MATCH_PARENT width and height after showing.
 * A null window means no change.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

/**
 * 对话框显示监听
 */
internal class FullScreenShowListener11(
    val dialog: Dialog,
    val view: View
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
