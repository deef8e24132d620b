/*
 * Turns on double-coin mode from the profile page by chaining a dialog, a rewarded video and a
 * server call. Each exit reports through at most one callback. Only a confirmed server Success
 * updates the stored user and calls onSuccess with the remaining seconds. A server Failure, a
 * dismissed dialog, or mode already on lead to onCancel.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute

class MinePresenter : BasePresenter<PresenterView<*>>() {

    /**
     * 我的页的金币翻倍开关：已开启时只提示并走 onCancel；否则弹双倍模式弹窗，看完视频后开启双倍，
     * 把剩余秒数交给 onSuccess。
     */
    fun showDoubleModeDialog(activity: Activity?, onSuccess: (Int) -> Unit, onCancel: () -> Unit) {
        if (UserStore.isDoublePointEnabled(AppContext.getContext())) {
            ToastUtil.show("双倍金币模式已开启，赶紧赚金币吧~")
            onCancel()
            return
        }
        // A null activity ends here without calling onSuccess or onCancel.
        if (activity == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        RewardDialogHelper.showDoubleModeDialog(activity, { dialog ->
            (activity as BaseActivity<*, *>).startVideo {
                dialog.dismiss()
                launch({ execute { api.changeDoublePoint(HashMap()) } }, {
                    if (it is Result.Success) {
                        // Re-reads the stored user and changes only startDoublePoint before
                        // saving, so its other stored fields keep their values.
                        val user = UserStore.getUserInfo(activity)
                        user.startDoublePoint = it.data.startDoublePoint
                        UserStore.saveUserInfo(activity, user)
                        ToastUtil.show("双倍开启成功")
                        onSuccess(it.data.leftSeconds)
                    } else if (it is Result.Failure) {
                        ToastUtil.show(it.errorMsg)
                        onCancel()
                    }
                })
            }
        }, onCancel)
    }
}
