/*
 * Logout overwrites rather than removes: it saves an empty token and a fresh default UserBean,
 * then calls onSuccess directly.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.UserBean

class LogoutPresenter : BasePresenter<PresenterView<*>>() {

    /** 退出登录：清掉本机保存的 token 和用户信息，下次启动时重新注册游客，然后执行 onSuccess。 */
    fun logout(activity: Activity, onSuccess: () -> Unit) {
        UserStore.saveToken(activity, "")
        UserStore.saveUserInfo(activity, UserBean())
        onSuccess()
    }
}
