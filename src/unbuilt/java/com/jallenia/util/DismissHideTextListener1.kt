/*
 * Dismiss listener that hides textView through ViewVisibilityUtil each time the dialog it is
 * attached to closes, whatever interface is passed in.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.common.util.ViewVisibilityUtil

/**
 * 对话框取消显示监听
 */
internal class DismissHideTextListener1(
    val dialog: Dialog,
    val textView: TextView,
    val view: View
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        ViewVisibilityUtil.hide(textView)
    }

}
