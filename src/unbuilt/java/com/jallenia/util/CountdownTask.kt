/*
 * Counts down a shared integer once per Timer tick and, when it reaches zero, switches the sign
 * dialog from its waiting state to its ready state. The Timer calls run on its own thread, and the
 * work is posted to the activity's UI thread; while activity is null, nothing happens, not even
 * the decrement. The count sits in a Ref.IntRef that the caller also holds. At zero the task
 * cancels itself and its Timer.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jallenia.enums.DialogLayoutEnum
import app.common.ad.AdSwitchUtil
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

/**
 * 倒计时定时任务：在UI线程更新倒计时数字，归零时显示按钮和关闭图标
 * 倒计时归零时，若不检查广告开关或广告开关关闭，则设置签到按钮背景
 */
class CountdownTask(
    private val count: Ref.IntRef,
    private val tv_countdownNum: TextView,
    private val tv_button: TextView,
    private val iv_close: ImageView,
    private val timer: Timer,
    private val activity: Activity?,
    private val checkAd: Boolean,
    onCancel: Function0<Unit>,
    continuityDays: Int,
    receivePoint: Int,
    onOK: Function1<Dialog, Unit>,
    value: Int,
    ratio: Float
):TimerTask(){
    override fun run() {
        activity?.runOnUiThread {
            // The count drops before it is shown, so a count starting at 3 shows 2, then 1, then 0
            // on the tick that finishes.
            count.element-- //计数递减
            tv_countdownNum.visibility = View.VISIBLE
            tv_countdownNum.text = "${count.element}"
            if(count.element == 0){
                //不检查广告开关或广告开关关闭时设置按钮背景
                if(!checkAd || !AdSwitchUtil.switcher.isOpen(activity)){
                    // The button drawable is picked by the activity's package name.
                    tv_button.setBackgroundResource(
                        DialogLayoutEnum.getSignDialogButton(activity.packageName)
                    )
                }
                tv_button.visibility = View.VISIBLE
                tv_button.isClickable = true
                tv_countdownNum.visibility = View.GONE
                iv_close.visibility = View.VISIBLE
                // Cancelling both the task and its Timer stops any further tick from running after
                // zero.
                cancel()
                timer.cancel()
            }
        }
    }


}
