/*
 * Confirm-click handler for a countdown dialog, usable as a (View) -> Unit lambda. It always stops
 * the countdown first, then branches on accessDouble: either the dialog stays open with its button
 * and close icon restored and is handed to onOK, or everything is closed the same way as the
 * cancel path.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer

class CommonDialogConfirmListener(
    private val dialogTimerTask: DialogHelper.CountdownTask,
    private val dialogTimer: Timer,
    private val tv_button: TextView,
    private val tv_countdownNum: TextView,
    private val iv_close: ImageView,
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

    fun onConfirmClick(view: View) {
        dialogTimerTask.cancel()
        dialogTimer.cancel()
        // With accessDouble the countdown label is hidden and the button is made clickable again,
        // so the still-open dialog can take a further click once onOK has it.
        if (accessDouble) {
            with(tv_button) {
                visibility = View.VISIBLE
                isClickable = true
            }
            tv_countdownNum.visibility = View.GONE
            iv_close.visibility = View.VISIBLE
            onOK(dialog)
        } else {
            dialog.dismiss()
            activity?.let { DialogHelper.instance.finishActivity(it) }
            onCancel()
        }
    }

    override fun invoke(view: View) {
        onConfirmClick(view)
    }

}
