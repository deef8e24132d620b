/*
 * A click handler that ends a running countdown early, then either switches the dialog to its
 * ad-ready state or closes it and the reward page. The task and timer are cancelled first so that
 * a later tick can't change the views after this click.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer

class CountdownFinishListener(
    private val task: CountdownTask,
    private val timer: Timer,
    private val activity: Activity,
    private val showAd: Boolean,
    private val confirmButton: TextView,
    private val countdownText: TextView,
    private val iconView: ImageView,
    private val onShowAd: (Dialog) -> Unit,
    private val dialog: Dialog,
    private val onClose: () -> Unit,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        task.cancel()
        timer.cancel()
        // Both the flag and the global ad switch must hold. The view changes match what
        // CountdownTask does at zero, except that the button background stays as it is.
        if (showAd && AdPreloadManager.isAdShowEnabled()) {
            confirmButton.visibility = View.VISIBLE
            confirmButton.isClickable = true
            countdownText.visibility = View.GONE
            iconView.visibility = View.VISIBLE
            onShowAd.invoke(dialog)
        } else {
            dialog.dismiss()
            RewardDialogHelper.finishRewardPage(activity)
            onClose.invoke()
        }
    }
}
