/*
 * Handles a confirm click on the sign dialog that may come while the countdown is still running.
 * It stops the countdown, then sets the button, countdown number and close icon to the same
 * visibility CountdownTask gives them at zero. Finally it hands the still-open dialog to onOK.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 签到弹窗确认回调：取消定时器后显示按钮和关闭图标，触发确认逻辑
 */
class SignDialogConfirm(
    private val dialogTimerTask: CountdownTimerTask,
    private val dialogTimer: Timer,
    private val tv_button: TextView,
    private val tv_countdown_num: TextView,
    private val iv_close: ImageView,
    private val dialog: Dialog,
    private val activity: Activity,
    private val onCancel: Function0<Unit>,
    private val continuityDays: Int,
    private val receivePoint: Int,
    private val onOK: Function1<Dialog, Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialogTimerTask.cancel()
        // The countdown is cancelled before the views change, so no later tick can bring the
        // number back or hide the button.
        dialogTimer.cancel()
        tv_button.visibility = View.VISIBLE
        tv_countdown_num.visibility = View.GONE
        iv_close.visibility = View.VISIBLE
        tv_button.isClickable = true
        // The dialog is not dismissed here; onOK gets it open and decides what to do with it.
        onOK.invoke(dialog)
    }
}
