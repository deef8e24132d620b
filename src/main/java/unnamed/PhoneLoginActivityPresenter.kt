/*
 * Runs the two phone-login requests: logging in with a code, and sending that code. Each method
 * rejects a null activity with a toast, opens the global loading dialog, then passes launch three
 * lambdas: one builds the form map and runs the API call inside execute, one handles the Result,
 * and one handles an error. The last two lambdas both dismiss the dialog.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

class PhoneLoginActivityPresenter : BasePresenter<PresenterView<*>>() {

    /**
     * On Success it saves the returned token, user info and step count, resets the sign date, runs
     * onSuccess, and then toasts.
     */
    fun phoneLogin(activity: Activity?, mobile: String, verifyCode: String, onSuccess: () -> Unit) {
        if (activity == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        LoadingDialog.show(activity, "加载中")
        launch({
            val map = HashMap<String, String>()
            map["mobile"] = mobile
            map["verifyCode"] = verifyCode
            execute {
                getApi().phoneLogin(map)
            }
        }, {
            if (it is Result.Success) {
                // it.data must supply token and stepNumber, and every store uses the application
                // context rather than the activity.
                UserStore.saveToken(AppContext.getContext(), it.data.token)
                UserStore.saveUserInfo(AppContext.getContext(), it.data)
                StepManager.saveStepNumber(AppContext.getContext(), it.data.stepNumber)
                KeyValueStore.save(AppContext.getContext(), "sign:lastDate", "")   //登陆成功后签到时间置为空
                onSuccess.invoke()
                ToastUtil.show("绑定成功")
            } else if (it is Result.Failure) {
                ToastUtil.show(it.errorMsg)
            }
            // This runs after both Success and Failure, closing the dialog opened before launch.
            LoadingDialog.dismiss()
        }, {
            ToastUtil.show("当前网络不稳定，请重新操作")
            LoadingDialog.dismiss()
        })
    }

    /**
     * Sends only the mobile number, and onSuccess runs before the success toast.
     */
    fun sendMobileCode(activity: Activity?, mobile: String, onSuccess: () -> Unit) {
        if (activity == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        LoadingDialog.show(activity, "加载中")
        launch({
            val map = HashMap<String, String>()
            map["mobile"] = mobile
            execute {
                getApi().sendMobileCode(map)
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke()
                ToastUtil.show("发送成功")
            } else if (it is Result.Failure) {
                ToastUtil.show(it.errorMsg)
            }
            LoadingDialog.dismiss()
        }, {
            ToastUtil.show("当前网络不稳定，请重新操作")
            LoadingDialog.dismiss()
        })
    }
}
