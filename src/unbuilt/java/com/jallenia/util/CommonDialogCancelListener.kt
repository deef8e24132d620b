/*
 * Cancel-click handler for a countdown dialog; its invoke forwards to onCancelClick so an instance
 * can be passed where a (View) -> Unit lambda is expected.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import java.util.Timer

class CommonDialogCancelListener(
    private val dialogTimerTask: DialogHelper.CountdownTask,
    private val dialogTimer: Timer,
    private val dialog: Dialog,
    private val activity: Activity?,
    private val accessDouble: Boolean,
    private val onCancel: () -> Unit,
    private val receiveFragment: Int,
    private val receivePoint: Int,
    private val onOK: (Dialog) -> Unit,
    private val point: Int,
    private val money: Float
) : (View) -> Unit {

    fun onCancelClick(view: View) {
        // Stop the task and timer before dismissing, so no countdown tick runs against a closed
        // dialog; onCancel runs last, after the activity is finished.
        dialogTimerTask.cancel()
        dialogTimer.cancel()
        dialog.dismiss()
        activity?.let { DialogHelper.instance.finishActivity(it) }
        onCancel()
    }

    override fun invoke(view: View) {
        onCancelClick(view)
    }

}
