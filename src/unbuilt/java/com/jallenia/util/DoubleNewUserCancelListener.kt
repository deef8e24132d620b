/*
 * Cancel-click handler usable as a (View) -> Unit lambda; it dismisses the dialog before running
 * onCancel and does not finish the activity.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

class DoubleNewUserCancelListener(
    private val dialog: Dialog,
    private val activity: Activity?,
    private val onCancel: () -> Unit,
    private val onOK: (Dialog) -> Unit
) : (View) -> Unit {

    fun onCancelClick(view: View) {
        dialog.dismiss()
        onCancel()
    }

    override fun invoke(view: View) {
        onCancelClick(view)
    }

}
