/*
 * A click handler that first closes an answer dialog, then either runs the double-point action or
 * finishes the reward page and runs onFinish.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.jallenia.base.data.bean.SubmitAnswer

class AnswerSubmitListener(
    private val dialog: Dialog,
    private val answer: SubmitAnswer,
    private val onDoublePoint: () -> Unit,
    private val activity: Activity,
    private val onFinish: () -> Unit,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
        // Only the value 1 takes the double-point path, and any other value ends the reward page.
        if (answer.pointInfo.accessDoublePoint == 1) {
            onDoublePoint.invoke()
        } else {
            RewardDialogHelper.finishRewardPage(activity)
            onFinish.invoke()
        }
    }
}
