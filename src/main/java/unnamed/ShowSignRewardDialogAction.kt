/*
 * Cancel action for the double-sign reward dialog. Without an activity it shows a network toast,
 * and otherwise it opens the policy dialog only if needPolicy is set.
 */
package unnamed

import android.app.Activity

internal class ShowSignRewardDialogAction(
    private val activity: Activity?,
    private val needPolicy: Boolean,
    private val presenter: MainFragmentPresenter
) : Function0<Unit> {
    override fun invoke() {
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }
        if (needPolicy) {
            presenter.showPolicyDialog(activity)
        }
    }
}
