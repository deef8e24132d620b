package unnamed

import android.app.Activity

class PolicyCheckAction(private val activity: Activity) : () -> Unit {

    override fun invoke() {
        // The dialog appears only until an agreement value has been stored.
        if (EventTracker.get(AppContext.getContext(), "policy:agree") == "") {
            // Agreeing stores the flag so the dialog stays hidden afterwards. Refusing finishes
            // the activity, which must be a BaseActivity.
            RewardDialogHelper.showPolicyDialog(
                activity,
                agreeAction = {
                    //不再弹出隐私弹窗
                    EventTracker.put(
                        AppContext.getContext(),
                        "policy:agree",
                        "agree"
                    )
                    if ((activity as BaseActivity).packageName != AppPackage.app.getUrl()) {
                        ChannelConfig.modelHolder.getChannel() == Channel.vivo.getValue()
                    }
                },
                refuseAction = { (activity as BaseActivity).finish() }
            )
        }

    }
}
