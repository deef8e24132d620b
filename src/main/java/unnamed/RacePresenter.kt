/*
 * Runs the race sign-up and reward flows and the daily sign-in flow, each built the same way: a
 * request made through `execute` inside `launch`, a second lambda that branches on
 * `Result.Success` or `Result.Failure`, and a third lambda that shows the network toast or does
 * nothing. Race sign-up can be gated behind a video (`startVideo`), then shows a reward dialog
 * that leads to `commonReceivePoint`. Sign-in chains up to three requests in order: earn-gold
 * info, `doSign`, then the video-gated double reward. The date stored under `sign:lastDate` and
 * the user info in `UserStore` are the state these steps share.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.RaceBean
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import unnamed.DateUtils.DateHelper
import java.util.HashMap

/**
 * 比赛模块
 */
class RacePresenter : BasePresenter<PresenterView<*>>() {
    /**
     * 查询用户是否报名比赛
     */
    fun getEntryRecord(
        context: Activity?,
        params: HashMap<String, Int>,
        onSuccess: (r: RaceBean) -> Unit,
    ) {
        if (context == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        // This loading dialog is dismissed in both the result lambda and the error lambda, so any
        // new exit path must dismiss it too.
        LoadingDialog.show(context, "加载中")
        launch({
            execute { getApi().getEntryRecord(params) }
        }, {
            LoadingDialog.dismiss()
            // A success passes the bean to the caller, and a failure shows the server's
            // `errorMsg`.
            when (it) {
                is Result.Success -> onSuccess(it.data)
                is Result.Failure -> ToastUtil.show(it.errorMsg)
            }
        }, {
            ToastUtil.show("当前网络不稳定，请重新操作")
            LoadingDialog.dismiss()
        })
    }

    /**
     * The context must be a `BaseActivity` when ads are enabled, because the cast below relies on
     * it.
     */
    fun joinRaceWithAd(
        context: Activity?,
        params: HashMap<String, Int>,
        onSuccess: () -> Unit,
    ) {
        // With ads disabled, the video and the null check are both skipped, so `joinRace` sends
        // the request even for a null context and only toasts after the reply.
        if (!AdPreloadManager.isAdShowEnabled()) {
            joinRace(params, context, onSuccess)
            return
        }
        if (context == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        context as BaseActivity<*, *>
        // The join request is sent only from the callback given to `startVideo`, so it waits on
        // that call.
        context.startVideo {
            joinRace(params, context, onSuccess)
        }
    }

    /**
     * 报名比赛
     */
    private fun joinRace(
        hashMap: HashMap<String, Int>,
        context: Activity?,
        onSuccess: () -> Unit,
    ) {
        launch({
            execute { getApi().joinRace(hashMap) }
        }, {
            if (it is Result.Success) {
                val secret = it.data.doublePointSecret
                // Only the value 1 enables the double reward; 0 or 2 both give false.
                val doublePoint = it.data.accessDoublePoint == 1
                val receivePoint = it.data.receivePoint
                val point = it.data.point
                val money = it.data.money
                if (context == null) {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                } else {
                    // With ads on, the points are claimed through `commonReceivePoint` only when
                    // the race dialog's callback runs; with ads off, the user only sees the
                    // sign-up toast and nothing is claimed here.
                    if (AdPreloadManager.isAdShowEnabled()) {
                        RewardDialogHelper.showRaceDialog(receivePoint, context) {
                            if (context == null) {
                                ToastUtil.show("当前网络不稳定，请重新操作")
                            } else {
                                commonReceivePoint(
                                    context, secret, doublePoint,
                                    receivePoint, point, money
                                )
                            }
                        }
                    } else {
                        ToastUtil.show("报名成功，请开始努力锻炼")
                    }
                    // This runs right after the dialog is shown, before the reward is claimed, so
                    // the caller refreshes before any points arrive.
                    onSuccess.invoke()
                }
            }
            // A failure only toasts, and `onSuccess` is not called.
            if (it is Result.Failure) {
                ToastUtil.show(it.errorMsg)
            }
        }, {
            ToastUtil.show("当前网络不稳定，请重新操作")
        })
    }

    /**
     * 领取比赛任务奖励
     */
    fun receiveTaskReward(
        context: Activity?,
        params: HashMap<String, String>,
        onSuccess: () -> Unit
    ) {
        // Race task rewards go through the generic `completeTask` call with this fixed path.
        launch({
            execute {
                getApi().completeTask("/competition/receivePoint", params)
            }
        }, {
            // The else branch treats every non-success result as `Result.Failure` through a cast.
            if (it is Result.Success) {
                val secret = it.data.doublePointSecret
                val doublePoint = it.data.accessDoublePoint == 1
                val receivePoint = it.data.receivePoint
                val point = it.data.point
                val money = it.data.money
                if (context == null) {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                } else {
                    // Unlike `joinRace`, the reward is claimed at once with no dialog, and then
                    // the caller is told.
                    commonReceivePoint(
                        context, secret, doublePoint,
                        receivePoint, point, money
                    )
                    onSuccess.invoke()
                }
            } else {
                ToastUtil.show((it as Result.Failure).errorMsg)
            }
        }, {
            ToastUtil.show("当前网络不稳定，请重新操作")
        })
    }

    /**
     * 开始签到
     */
    fun startSign(context: Activity?, onSuccess: (r: EarnGoldBean) -> Unit) {
        launch({
            // The earn-gold info request is sent with no parameters.
            execute { getApi().getEarnGoldInfo(hashMapOf()) }
        }, {
            if (it is Result.Success) {
                val earnResult = it
                val data = it.data
                // When the server reports `doubleSigned` as 1, today's date is stored so that
                // `needsSign` below comes out false.
                val signed = data.doubleSigned == 1
                if (signed) {
                    KeyValueStore.putString(
                        AppContext.getContext(),
                        "sign:lastDate", DateHelper.getDateString()
                    )
                }
                val lastSignDate =
                    KeyValueStore.getString(AppContext.getContext(), "sign:lastDate")
                // `needsSign` is true when the stored date differs from today's. For example, a
                // date stored yesterday differs from today's, so `doSign` is sent; once today is
                // stored, the flow jumps to `onSuccess`.
                val needsSign = lastSignDate != DateHelper.getDateString()
                if (needsSign) {
                    // Inside this nested `launch`, `it` is the `doSign` result, while `earnResult`
                    // and `data` still refer to the earn-gold reply.
                    launch({
                        execute { getApi().doSign(hashMapOf()) }
                    }, {
                        if (it is Result.Success) {
                            KeyValueStore.putString(
                                AppContext.getContext(),
                                "sign:lastDate", DateHelper.getDateString()
                            )
                            // `earnResult.data` is the same object as `data`, so `days` must be
                            // read before the increment. With `continuityDays` at 3, `days` is 4
                            // and the field becomes 4; swapping the two lines would give 5.
                            val days = earnResult.data.continuityDays + 1
                            data.continuityDays++
                            val userBean =
                                UserStore.getUserInfo(AppContext.getContext())
                            // The cached user's point and money are replaced with the totals
                            // returned by `doSign`, then saved.
                            userBean.point = it.data.point
                            userBean.money = it.data.money
                            UserStore.saveUserInfo(
                                AppContext.getContext(),
                                userBean
                            )
                            if (context == null) {
                                ToastUtil.show("当前网络不稳定，请重新操作")
                            } else {
                                // Choosing OK goes to the video and double-reward path. Cancel
                                // returns `data` to the caller and then shows an interstitial.
                                RewardDialogHelper.showSignInDialog(
                                    context,
                                    days,
                                    it.data.receivePoint,
                                    onOK = { signDialog ->
                                        showSignDoubleDialog(
                                            context,
                                            signDialog,
                                            earnResult,
                                            data,
                                            userBean = userBean,
                                            onSuccess = onSuccess
                                        )
                                    },
                                    onCancel = {
                                        onSuccess.invoke(data)
                                        if (context == null) {
                                            ToastUtil.show("当前网络不稳定，请重新操作")
                                        } else {
                                            (context as BaseActivity<*, *>).startInterstitial(false)
                                        }
                                    })
                            }
                        }
                    }, {
                        // 忽略网络错误
                    })
                } else {
                    // If the user is already signed in today, the fetched data is returned without
                    // any dialog; on network errors here, `onSuccess` is never called.
                    onSuccess.invoke(data)
                }
            }
        }, {
            // 忽略网络错误
        })
    }

    /**
     * 观看视频后领取签到双倍奖励
     */
    private fun showSignDoubleDialog(
        context: Activity?,
        dialog: Dialog,
        earnResult: Result.Success<EarnGoldBean>,
        data: EarnGoldBean,
        userBean: UserBean,
        onSuccess: (r: EarnGoldBean) -> Unit
    ) {
        if (context == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        // As in `joinRaceWithAd`, the context must be a `BaseActivity` so that `startVideo` and
        // `startInterstitial` can be used.
        context as BaseActivity<*, *>
        context.startVideo {
            launch({
                val params = hashMapOf<String, String>().apply {
                    // The secret comes from the first earn-gold reply, not from the `doSign`
                    // reply.
                    put("doublePointSecret", earnResult.data.doubleSignedSecret)
                }
                execute {
                    getApi().receiveDoubleSignPoint(params)
                }
            }, {
                if (it is Result.Success) {
                    KeyValueStore.putString(
                        AppContext.getContext(),
                        "sign:lastDate", DateHelper.getDateString()
                    )
                    // The sign-in dialog is closed only on success, so after a failure or a
                    // network error it stays open.
                    dialog.dismiss()
                    userBean.point = it.data.point
                    userBean.money = it.data.money
                    UserStore.saveUserInfo(
                        AppContext.getContext(),
                        userBean
                    )
                    // This marks the shared `data` object as double-signed before it is handed to
                    // `onSuccess`.
                    data.doubleSigned = 1
                    if (context == null) {
                        ToastUtil.show("当前网络不稳定，请重新操作")
                    } else {
                        // The interstitial is shown from this dialog's callback, that is, after
                        // the reward dialog is closed.
                        RewardDialogHelper.showRewardDialog(
                            context, false,
                            it.data.receivePoint, it.data.point,
                            it.data.money
                        ) {
                            if (context == null) {
                                ToastUtil.show("当前网络不稳定，请重新操作")
                            } else {
                                context.startInterstitial(false)
                            }
                        }
                        // The caller gets `data` right after the reward dialog is shown, not when
                        // it is closed.
                        onSuccess.invoke(data)
                    }
                }
            }, {
                // 忽略网络错误
            })
        }
    }
}
