/*
 * Runs when the dialog closes and passes the stored TextView to ViewVisibilityUtil.clear. The
 * DialogInterface argument is ignored, so it acts the same whichever dialog fires it.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.common.view.ViewVisibilityUtil

// Dialog消失时处理TextView
class DismissClearTextListener(
    private val dialog: Dialog,
    private val view: View,
    private val textView: TextView
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        ViewVisibilityUtil.clear(textView)
    }
}
