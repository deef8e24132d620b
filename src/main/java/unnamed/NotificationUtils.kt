/*
 * Builds the ongoing notification and registers the channel it posts to. buildNotification always
 * names CHANNEL_ID, so on Android 8 and later NotificationChannelManager.setup has to have created
 * that channel first. On older versions setup returns at once and the builder ignores the channel
 * id.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.happy.walker.R

/** 计步服务的常驻通知。 */
class NotificationUtils(private val context: Context) {
    fun getNotificationManager() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * setOngoing(true) keeps the user from swiping the notification away, so it stays until it is
     * cancelled through the manager.
     */
    fun buildNotification(title: String, text: String, intent: PendingIntent): Notification =
        NotificationCompat.Builder(context, NotificationChannelManager.CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_luck_gold).setContentTitle(title).setContentText(text)
            .setContentIntent(intent).setOngoing(true).build()
}

/** Android 8 起通知要先建渠道。 */
object NotificationChannelManager {
    const val CHANNEL_ID = "step"

    open class Listener

    fun setup(listener: Listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // IMPORTANCE_LOW shows the notification without sound. Creating a channel whose id already
        // exists does not add a second one, so setup can run more than once.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW))
    }
}
