/*
 * Timer task that lowers the shared Ref.IntRef countdown by one on each tick and shows the new
 * number. When the count reaches zero, it shows the clickable button and close icon and stops the
 * timer.
 */
package com.jallenia.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

internal class CountdownTimerTask(
    private val countdown: Ref.IntRef,
    private val tvCountdownNum: TextView,
    private val tvButton: TextView,
    private val ivClose: ImageView,
    private val timer: Timer,
    private val activity: Activity?,
    onFinish: () -> Unit,
    delay: Int,
    period: Int,
    onTick: (Any?) -> Unit
) : TimerTask() {
    override fun run() {
        // Views are changed only on the UI thread. When activity is null, a tick does nothing and
        // the count stays unchanged.
        activity?.runOnUiThread {
            countdown.element--
            tvCountdownNum.visibility = View.VISIBLE
            tvCountdownNum.text = countdown.element.toString()
            // Starting from 3, the ticks show 2, then 1, then reach 0, which finishes the
            // countdown. Cancelling both the task and the Timer stops any further ticks.
            if (countdown.element == 0) {
                tvButton.visibility = View.VISIBLE
                tvCountdownNum.visibility = View.GONE
                ivClose.visibility = View.VISIBLE
                tvButton.isClickable = true
                cancel()
                timer.cancel()
            }
        }
    }
}
