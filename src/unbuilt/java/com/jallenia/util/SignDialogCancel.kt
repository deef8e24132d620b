/*
 * Closes the sign dialog from a click. It stops the countdown task and its Timer, dismisses the
 * dialog, then calls onCancel.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import java.util.Timer
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 签到弹窗取消回调：取消定时器并隐藏弹窗
 */
class SignDialogCancel(
    private val dialogTimerTask: CountdownTimerTask,
    private val dialogTimer: Timer,
    private val dialog: Dialog,
    private val activity: Activity,
    private val onCancel: Function0<Unit>,
    private val continuityDays: Int,
    private val receivePoint: Int,
    private val onOK: Function1<Dialog, Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialogTimerTask.cancel()
        // Timer.cancel drops every scheduled tick, so the countdown cannot go on after the dialog
        // closes. A tick that is already running is not interrupted.
        dialogTimer.cancel()
        dialog.dismiss()
        onCancel.invoke()
    }
}
