/*
 * Shows the exit dialog while the stored "policy:agree" value is empty; choosing OK stores "agree"
 * so the dialog does not show again, and exiting finishes the activity.
 */
package unnamed

import android.app.Activity

class PolicyCheckAction(private val activity: Activity) : () -> Unit {

    override fun invoke() {
        if (KeyValueStore.get(AppContext.getContext(), "policy:agree") == "") {
            RewardDialogHelper.showExitDialog(
                activity,
                onOK = {
                    //不再弹出隐私弹窗
                    KeyValueStore.put(
                        AppContext.getContext(),
                        "policy:agree",
                        "agree"
                    )
                },
                onExit = { activity.finish() }
            )
        }

    }
}
