/*
 * Each time the dialog is shown, its window is stretched to match the parent in both directions. A
 * dialog with a null window is left as it is.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View

/**
 * 显示时设置窗口全屏
 */
class WindowFullSizeShowListener(
    private val dialog: Dialog,
    private val view: View
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
