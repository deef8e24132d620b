/*
 * Applies the outcome of the double-sign claim. On success it records the sign date, saves the new
 * point and money, refreshes the sign info and opens a reward dialog. On failure it toasts the
 * server message.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result

internal suspend fun doubleSignResultHandler(
    result: Result<GetGoldBean>,
    signDialog: Dialog,
    bean: UserBean,
    presenter: MainFragmentPresenter,
    activity: Activity?,
    needPolicy: Boolean
) {
    if (result is Result.Success) {
        // The date is recorded before the sign dialog is dismissed or any other UI work runs.
        KeyValueStore.put(AppContext.getContext(), "sign:lastDate", DateUtils.DateHelper.getDateString())
        signDialog.dismiss()
        bean.point = result.data.point
        bean.money = result.data.money
        UserStore.saveUserInfo(AppContext.getContext(), bean)
        // earnGoldBean must be non-null here. Setting doubleSigned before showSignInfo lets the view
        // show the double as claimed.
        presenter.earnGoldBean!!.doubleSigned = 1
        presenter.view?.showSignInfo(presenter.earnGoldBean)
        // This check comes after the user info and sign state are saved, so a null activity keeps
        // the new totals but skips the reward dialog.
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }
        // Cancelling the reward dialog runs ShowSignRewardDialogAction, which can open the policy
        // dialog when needPolicy is set.
        RewardDialogHelper.showRewardDialog(activity, false, result.data.receivePoint, result.data.point, result.data.money,
            onCancel = ShowSignRewardDialogAction(activity, needPolicy, presenter)
        )
    }
    if (result is Result.Failure) {
        ToastUtil.showToast(result.errorMsg)
    }
}
