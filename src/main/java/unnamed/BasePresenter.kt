/*
 * A ViewModel base that runs a reward-points flow and offers a coroutine helper.
 * commonReceivePoint saves the given point and money to UserStore and shows a reward dialog. The
 * dialog's double action calls startVideo on the activity, then sends the double secret through
 * launch. launch runs the request on the IO dispatcher and handles the Result back in
 * viewModelScope. Failures other than cancellation are logged by EventTracker before the caller's
 * error callback runs.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BasePresenter<R : PresenterView<*>> : ViewModel() {

    /**
     * 通过反射调用泛型 R 对应类的无参构造方法创建实例
     * */
    private val modelHolder: R by lazy {
        // Created on the first read of modelHolder. getDeclaredConstructor needs a no-argument
        // constructor on the class that modelClass returns, or that first read throws.
        modelClass<R>(this).getDeclaredConstructor()
            .newInstance()
    }

    /**
     * 领取积分：更新本地用户信息并弹出领取弹窗，点击翻倍后看视频领取双倍积分
     * */
    fun commonReceivePoint(
        activity: Activity?,
        doubleSecret: String,
        canDouble: Boolean,
        receivePoint: Int,
        point: Int,
        money: Float,
        chipCount: Int = 0
    ) {
        // This same userBean instance is captured by the double-reward callback below, so the
        // server totals later overwrite these values on it.
        val userBean = UserStore.getUserInfo(AppContext.getContext()).apply {
            this.point = point
            this.money = money
        }
        // Saved before the activity check, so the local totals are stored even when no dialog can
        // be shown.
        UserStore.saveUserInfo(AppContext.getContext(), userBean)
        // Only when both values are 0 does it fall back to 10; otherwise chipCount passes through,
        // e.g. receivePoint 2 and chipCount 0 give 0.
        val shownChips: Int = if (receivePoint == 0 && chipCount == 0) {
            10
        } else {
            chipCount
        }

        if (activity == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        RewardDialogHelper.showRewardDialog(
            activity,
            canDouble,
            receivePoint,
            point,
            money,
            shownChips,
            {

                // 点击超级翻倍
                if (activity == null) {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                    return@showRewardDialog
                }
                (activity as BaseActivity<*,*>).startVideo {
                    it.dismiss()
                    // Runs after the video callback has dismissed the dialog; only Result.Success
                    // updates anything, and other results and errors show a toast.
                    launch(
                        {
                            val hashMap = HashMap<String, String>()
                            hashMap["doublePointSecret"] = doubleSecret
                            // execute yields the Result matched below. Any exception that escapes
                            // it goes to the last lambda instead.
                            execute { getApi().receiveDoublePoint(hashMap) }
                        },
                        { result ->
                            when (result) {
                                is Result.Success -> {
                                    // Server totals replace the local ones on the same userBean,
                                    // and the follow-up dialog uses canDouble false and the
                                    // default chip count.
                                    userBean.point = result.data.point
                                    userBean.money = result.data.money
                                    UserStore.saveUserInfo(AppContext.getContext(), userBean)
                                    if (activity == null) {
                                        ToastUtil.show("当前网络不稳定，请重新操作")
                                    } else {
                                        RewardDialogHelper.showRewardDialog(
                                            activity,
                                            false,
                                            result.data.receivePoint,
                                            userBean.point,
                                            userBean.money
                                        )
                                    }
                                }
                                is Result.Failure -> ToastUtil.show(result.errorMsg)
                            }
                        },
                        { ToastUtil.show("当前网络不稳定，请重新操作") })
                }
            },
            {})
    }

    /**
     * Runs doBlock on Dispatchers.IO inside viewModelScope, so the work is cancelled when the
     * ViewModel is cleared. Either onSuccess or onError is then called in the scope's own context,
     * and the Job is returned.
     */
    fun <T> launch(
        doBlock: suspend () -> T,
        onSuccess: suspend (T) -> kotlin.Unit = {},
        onError: suspend (Throwable) -> kotlin.Unit = {},
    ) = viewModelScope.launch {
        // runCatching wraps only doBlock, so an exception thrown by onSuccess or onError is not
        // caught here.
        runCatching {
            withContext(Dispatchers.IO) {
                doBlock()
            }
        }.fold(
            onSuccess = {
                onSuccess(it)
            },
            onFailure = { it ->
                if (it is CancellationException) throw it
                it.let {
                    // Cancellation was rethrown just above, so only real failures get here. With
                    // the default onError they are only logged.
                    EventTracker.logError(it)
                    onError(it)
                }
            },
        )
    }
}
