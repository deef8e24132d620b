package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

class MainFragmentPresenter() {

    /**
     * A no-op action for places that need a callback but have nothing to do.
     */
    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

    // 策略同意动作
    private class PolicyAgreeAction(
        private val activity: Activity
    ) : () -> Unit {
        override fun invoke() {
            EventTracker.report(AppContext.context, "policy:agree", "agree")

            if (activity.packageName != API.app.packageName) {
                if (AppContextHolder.context == ChannelType.vivo.channel) {
                }
            }
        }
    }

    // 完成活动动作
    private class FinishActivityAction(
        private val activity: Activity
    ) : () -> Unit {
        override fun invoke() {
            activity.finish()
        }
    }

    // 信封对话框动作
    private class ShowDoubleRedPacketAction(
        private val presenter: MainFragmentPresenter,
        private val activity: Activity
    ) : () -> Unit {
        override fun invoke() {
            startSignStatic(presenter, activity, true)
        }
    }

    // 双倍红包结果处理
    private class DoubleRedPacketResultHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter
    ) : suspend (Result<GetGoldBean>) -> Unit {
        override suspend fun invoke(result: Result<GetGoldBean>) {
            if (result is Result.Success) {
                val userInfo = UserStore.getUserInfo(AppContext.context)
                // The stored point and money values are replaced by the server's totals, not added
                // to, and are saved before any follow-up dialog.
                userInfo.point = result.data.point
                userInfo.money = result.data.money
                UserStore.saveUserInfo(AppContext.context, userInfo)

                // A null activity still keeps the saved reward; only the follow-up dialog is
                // skipped, with the network toast shown instead.
                if (activity == null) {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                    return
                }

                DialogHelper.showDialog(
                    activity,
                    ShowDoubleRedPacketAction(presenter, activity)
                )
            }
            // A failure shows the server's own message, while a thrown error goes to
            // DoubleRedPacketErrorHandler and shows the fixed network toast.
            if (result is Result.Failure) {
                ToastUtil.show(result.errorMsg)
            }
        }
    }

    // 双倍红包错误处理
    private class DoubleRedPacketErrorHandler : suspend (Throwable) -> Unit {
        override suspend fun invoke(e: Throwable) {
            ToastUtil.show("当前网络不稳定，请重新操作")
        }
    }

    // 双倍红包对话框动作
    private class DoubleRedPacketDialogAction(
        private val dialog: Dialog,
        private val presenter: MainFragmentPresenter,
        private val doublePointSecret: String,
        private val activity: Activity?
    ) : () -> Unit {
        override fun invoke() {
            // This runs as the video callback, so the dialog closes only after the video, and
            // before the request starts.
            dialog.dismiss()
            presenter.launch(
                {
                    val params = HashMap<String, String>()
                    params["doublePointSecret"] = doublePointSecret
                    execute { getApi().receiveDoublePoint(params) }
                },
                DoubleRedPacketResultHandler(activity, presenter),
                DoubleRedPacketErrorHandler()
            )
        }
    }

    // 双倍红包对话框处理
    private class DoubleRedPacketDialogHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter,
        private val doublePointSecret: String
    ) : (Dialog) -> Unit {
        override fun invoke(doubleDialog: Dialog) {
            handleDialog(doubleDialog)
        }

        fun handleDialog(doubleDialog: Dialog) {
            // Without an activity no video can be started, so the reward flow stops here with a
            // toast.
            if (activity == null) {
                ToastUtil.show("当前网络不稳定，请重新操作")
                return
            }
            // An activity that is not a BaseActivity makes this cast throw, so callers must pass a
            // BaseActivity or null.
            val baseActivity = activity as BaseActivity<*, *>
            baseActivity.startVideo(
                callback = DoubleRedPacketDialogAction(
                    doubleDialog,
                    presenter,
                    doublePointSecret,
                    activity
                )
            )
        }
    }

    // 红包结果处理（实现）
    private class RedPacketResultHandler(
        private val presenter: MainFragmentPresenter,
        private val activity: Activity
    ) : suspend (Result<GetGoldBean>) -> Unit {
        override suspend fun invoke(result: Result<GetGoldBean>) {
            // Only a success result is acted on here; a failure result shows nothing.
            if (result is Result.Success) {
                val userInfo = UserStore.getUserInfo(AppContext.context)
                userInfo.point = result.data.point
                userInfo.money = result.data.money
                UserStore.saveUserInfo(AppContext.context, userInfo)
                EventTracker.reportInt(AppContext.context, "redPacket:close", 1)
                // The secret returned with the first reward is handed on to the double-reward
                // step, where it is the only request parameter.
                checkNetworkStatic(presenter, activity, result.data.doublePointSecret)
            }
        }
    }

    // 红包错误处理（实现）
    private class RedPacketErrorHandler : suspend (Throwable) -> Unit {
        override suspend fun invoke(e: Throwable) {
            ToastUtil.show("当前网络不稳定，请重新操作")
        }
    }

    // 红包对话框动作（实现）
    private class RedPacketDialogAction(
        private val dialog: Dialog,
        private val presenter: MainFragmentPresenter,
        private val activity: Activity
    ) : () -> Unit {
        override fun invoke() {
            // The dialog closes before the request, so it is not left open while the reward is
            // fetched.
            dialog.dismiss()
            presenter.launch(
                {
                    execute {
                        val params = HashMap<String, String>()
                        getApi().receiveRedPacketPoint(params)
                    }
                },
                RedPacketResultHandler(presenter, activity),
                RedPacketErrorHandler()
            )
        }
    }

    // 红包对话框处理（实现）
    private class RedPacketDialogHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter
    ) : (Dialog) -> Unit {
        override fun invoke(firstDialog: Dialog) {
            handleDialog(firstDialog)
        }

        fun handleDialog(firstDialog: Dialog) {
            // Without an activity no video can be started, so the reward flow stops here with a
            // toast.
            if (activity == null) {
                ToastUtil.show("当前网络不稳定，请重新操作")
                return
            }
            val baseActivity = activity as BaseActivity<*, *>
            baseActivity.startVideo(
                callback = RedPacketDialogAction(
                    firstDialog,
                    presenter,
                    activity
                )
            )
        }
    }

    // 随机点击对话框动作
    private class RandomClickDialogAction(
        private val dialog: Dialog,
        private val presenter: MainFragmentPresenter,
        private val text: String,
        private val activity: Activity,
        private val callback: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            // The dialog closes first, then the click is handled with the caller's callback, then
            // the event is reported.
            dialog.dismiss()
            clickPointWithAd(presenter, text, activity, callback)
            EventTracker.reportInt(AppContext.context, "random:clickCount", 0)
        }
    }

    // 随机点击对话框处理
    private class RandomClickDialogHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter,
        private val text: String,
        private val callback: () -> Unit
    ) : (Dialog) -> Unit {
        override fun invoke(it: Dialog) {
            handleDialog(it)
        }

        fun handleDialog(dialog: Dialog) {
            // Without an activity no video can be started, so the click reward is skipped with a
            // toast.
            if (activity == null) {
                ToastUtil.show("当前网络不稳定，请重新操作")
                return
            }

            val baseActivity = activity as BaseActivity<*, *>
            baseActivity.startVideo(
                callback = RandomClickDialogAction(
                    dialog,
                    presenter,
                    text,
                    activity,
                    callback
                )
            )
        }
    }

    private class ReceiveBarrierCoroutine() {
        /**
         * The barrier request is sent with an empty parameter map.
         */
        suspend fun receiveBarrier() = getApi().barrier(hashMapOf())
    }
}
