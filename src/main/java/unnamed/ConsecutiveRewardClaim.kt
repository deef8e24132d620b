/*
 * Zero-argument callback that opens a select dialog when an activity is present, and otherwise
 * shows a network toast.
 */
package unnamed

import android.app.Activity

internal class ConsecutiveRewardClaim(
    private val activity: Activity?,
    private val count: String,
    private val presenter: MainFragmentPresenter,
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }
        // count.toInt() throws NumberFormatException unless count is a decimal integer, while the
        // handler still receives the original string.
        RewardDialogHelper.showSelectDialog(
            activity,
            count.toInt(),
            "已连续领取5次浮动金币奖励",
            MainFragmentPresenter.RandomClickDialogHandler(activity, presenter, count, callback)
        )
    }
}
