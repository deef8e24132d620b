/*
 * Sends a withdrawal request while a loading dialog is shown. On a Success result, the stored user
 * info is reloaded, marked as withdrawn and given the returned point and money values, then saved
 * before onSuccess runs. A Failure result shows its errorMsg, and a thrown error shows a retry
 * toast. Every path dismisses the dialog.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute

class WithdrawPresenter : BasePresenter<PresenterView<*>>() {

    fun applyWithdraw(activity: Activity?, onSuccess: () -> Unit) {
        // A null activity shows the retry toast and returns without sending any request.
        if (activity == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        LoadingDialog.show(activity, "加载中")
        launch({
            execute {
                val map = HashMap<String, String>()
                api.applyWithdraw(map)
            }
        }, { it ->
            if (it is Result.Success) {
                val userBean = UserStore.getUserInfo(AppContext.getContext())
                userBean.hasWithdraw = 1
                userBean.point = it.data.point
                userBean.money = it.data.money
                UserStore.saveUserInfo(AppContext.getContext(), userBean)
                onSuccess()
                ToastUtil.show("提现成功，请在微信中查看")

            }
            if (it is Result.Failure) {
                ToastUtil.show(it.errorMsg)
            }
            LoadingDialog.dismiss()
        }, {
            ToastUtil.show("当前网络不稳定，请重新操作")
            LoadingDialog.dismiss()
        })
    }
}
