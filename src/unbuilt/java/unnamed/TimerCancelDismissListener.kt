/*
 * A click handler that stops the countdown task and its timer so that no further tick touches the
 * views. It then dismisses the dialog, finishes the reward page and runs the callback.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import java.util.Timer

class TimerCancelDismissListener(
    private val task: CountdownTask,
    private val timer: Timer,
    private val dialog: Dialog,
    private val activity: Activity,
    private val callback: () -> Unit,
) : (View) -> kotlin.Unit {
    override fun invoke(p1: View) {
        task.cancel()
        timer.cancel()
        dialog.dismiss()
        RewardDialogHelper.finishRewardPage(activity)
        callback.invoke()
    }
}
