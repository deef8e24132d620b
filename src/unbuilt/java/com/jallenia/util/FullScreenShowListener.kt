/*
 * Each time the dialog is shown, its window is stretched to match the parent in width and height.
 * Because the window is null-checked, a dialog without a window is left unchanged.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

// Dialog显示时：设置全屏布局
class FullScreenShowListener(
    private val dialog: Dialog,
    private val textView: TextView,
    private val view: View
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
