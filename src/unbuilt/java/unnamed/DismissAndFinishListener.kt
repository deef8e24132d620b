/*
 * A click handler that, in this order, dismisses the dialog, finishes the reward page for the
 * activity and runs the callback.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View

class DismissAndFinishListener(
    private val dialog: Dialog,
    private val activity: Activity,
    private val callback: () -> Unit,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
        RewardDialogHelper.finishRewardPage(activity)
        callback.invoke()
    }
}
