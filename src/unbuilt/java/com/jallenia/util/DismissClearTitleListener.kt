/*
 * Runs when the dialog closes and passes the stored TextView to ViewVisibilityUtil.clear. It
 * ignores the DialogInterface it is handed.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.common.view.ViewVisibilityUtil

class DismissClearTitleListener(
    private val dialog: Dialog,
    private val textView: TextView,
    private val view: View
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        ViewVisibilityUtil.clear(textView)
    }
}
