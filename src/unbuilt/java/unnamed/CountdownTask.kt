/*
 * A timer task that lowers a shared count by one on each run. At zero it reveals the action button
 * and icon, then cancels itself and its timer so that no more ticks run.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class CountdownTask(
    private val activity: Activity,
    private val num: Ref.IntRef,
    private val countdownText: TextView,
    private val showAd: Boolean,
    private val actionButton: TextView,
    private val iconView: ImageView,
    private val timer: Timer,
) : TimerTask() {
    override fun run() {
        // Timer runs happen on the timer's own thread, so all view work is posted to the UI
        // thread.
        activity.runOnUiThread {
            // The count drops before it is shown. A start of 3 shows 2, 1, 0 and reveals the
            // button at 0, and a start below 1 never hits zero.
            num.element -= 1
            countdownText.visibility = View.VISIBLE
            countdownText.text = num.element.toString()
            if (num.element == 0) {
                // The sign button background is set only when no ad will follow.
                if (!showAd || !AdPreloadManager.isAdShowEnabled()) {
                    actionButton.setBackgroundResource(LayoutIdProvider.getSignDialogButton(activity.packageName))
                }
                actionButton.visibility = View.VISIBLE
                actionButton.isClickable = true
                countdownText.visibility = View.GONE
                iconView.visibility = View.VISIBLE
                cancel()
                timer.cancel()
            }
        }
    }
}
