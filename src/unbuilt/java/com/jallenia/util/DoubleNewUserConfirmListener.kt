/*
 * Confirm-click handler usable as a (View) -> Unit lambda; it hands the dialog to onOK without
 * dismissing it, so it stays open unless onOK closes it.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

class DoubleNewUserConfirmListener(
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
