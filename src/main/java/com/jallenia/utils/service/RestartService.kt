/*
 * Restarts the app: restart asks for this service to start, then kills the current process; the
 * service schedules the package launch activity to open half a second later and stops itself.
 */
package com.jallenia.utils.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Process

class RestartService : Service() {
    companion object {
        fun restart(context: Context) {
            context.startService(Intent(context, RestartService::class.java))
            // Nothing after this runs in the current process, so the service start must be
            // requested first.
            Process.killProcess(Process.myPid())
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val pendingIntent = PendingIntent.getActivity(
            this, 0, packageManager.getLaunchIntentForPackage(
                packageName
            ), PendingIntent.FLAG_ONE_SHOT
        )
        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Indexed assignment calls set(RTC, now + 500, pendingIntent), a wall-clock alarm that
        // does not wake the device.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 500] = pendingIntent
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }
}
