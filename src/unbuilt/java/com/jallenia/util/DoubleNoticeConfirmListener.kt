/*
 * Confirm-click handler usable as a (View) -> Unit lambda; it passes the dialog to onOK and does
 * not dismiss it, leaving any closing to onOK.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

class DoubleNoticeConfirmListener(
    private val dialog: Dialog,
    private val activity: Activity?,
    private val onCancel: () -> Unit,
    private val onOK: (Dialog) -> Unit
) : (View) -> Unit {

    fun onConfirmClick(view: View) {
        onOK(dialog)
    }

    override fun invoke(view: View) {
        onConfirmClick(view)
    }

}
