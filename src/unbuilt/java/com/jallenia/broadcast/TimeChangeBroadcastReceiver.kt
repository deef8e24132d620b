/*
 * Forwards system date-change and minute-tick broadcasts to the shared TimeManager instance.
 */
package com.jallenia.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.base.manager.TimeManager

class TimeChangeBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored.
        when (intent?.action) {
            Intent.ACTION_DATE_CHANGED -> {
                TimeManager.instance.onDateChanged()
            }
            Intent.ACTION_TIME_TICK -> {
                TimeManager.instance.onTimeTick()
            }
        }
    }
}
