/*
 * Finishes a sign flow by first refreshing the view's sign info, even when there is no activity.
 * It then toasts if the activity is missing, or opens the policy dialog when needPolicy is set.
 */
package unnamed

import android.app.Activity

internal class SignFinishAction(
    private val presenter: MainFragmentPresenter,
    private val activity: Activity?,
    private val needPolicy: Boolean
) : Function0<Unit> {
    override fun invoke() {
        presenter.view?.showSignInfo(presenter.earnGoldBean)
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }
        if (needPolicy) {
            presenter.showPolicyDialog(activity)
        }
    }
}
