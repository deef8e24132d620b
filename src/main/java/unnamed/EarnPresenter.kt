/*
 * Drives the earn and task screen. Each public method sends one or more network calls through
 * launch/execute/getApi and then acts on the Result: a Failure shows a toast, onError shows the
 * network-retry toast, and a Success either pushes EarnGoldBean data to the EarnView or runs the
 * caller's callback. Some reward flows first play a rewarded video by casting the given Activity
 * to BaseActivity. Daily sign-in state is kept in KeyValueStore under "sign:lastDate" as today's
 * date string; startSign reads it, and both startSign and doubleSign write it. After each
 * successful reward, the server's point and money totals are copied into UserStore.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/**
 * Presenter for the one EarnView passed to the constructor. Public methods return nothing and
 * report results only through the view, toasts, dialogs or the caller's callback.
 */
class EarnPresenter(earnFragmentViewInterface: EarnView) : BasePresenter<PresenterView<*>>() {

    /**
     * Nullable, so callbacks use safe calls. This class only sets it at construction, so view
     * updates are sent whenever a request finishes.
     */
    private var view: EarnView? = earnFragmentViewInterface

    /**
     * Info last fetched by startSign. It is set before any sign-in branch runs, so the nested
     * callbacks change continuityDays and doubleSigned on this same object and then send it back
     * to the view.
     */
    private var earnGold: EarnGoldBean? = null

    /**
     * 领取任务奖励
     */
    fun receiveTaskPoint(
        activity: Activity?,
        url: String,
        param: HashMap<String, String> = hashMapOf(),
        withVideo: Boolean = false,
        adId: String = "",
        onSuccess: () -> Unit = {}
    ) {
        // With withVideo, completeTask is sent only after the rewarded video callback fires. A
        // null activity stops here with the retry toast, because the video needs a BaseActivity.
        if (withVideo) {
            if (activity == null) {
                ToastUtil.showToast("当前网络不稳定，请重新操作")
                return
            }
            (activity as BaseActivity<*, *>).startVideo {
                // Runs inside the startVideo callback, so no reward request is made unless the
                // video calls back.
                receiveTask(url, param, activity, onSuccess)
            }
        } else {
            // Without video the reward is claimed at once. The activity may still be null here;
            // receiveTask then shows a toast instead of the reward UI.
            receiveTask(url, param, activity, onSuccess)
        }
    }


    /* 判断有效期内是否有新用户奖励*/
    fun checkAccessNewInvite(onSuccess: () -> Unit) {
        // Calls accessOtherWithdraw and runs onSuccess only when the returned access count is
        // positive. Failure results and errors are dropped with no message.
        launch(doBlock = {
            execute {
                getApi().accessOtherWithdraw(HashMap())
            }
        }, onSuccess = {
            if (it is Result.Success) {
                // For example, an access of 0 or any negative number skips the callback, while 1
                // or more triggers it.
                if (it.data.access > 0) {
                    onSuccess.invoke()
                }
            }
        }, onError = {

        })
    }

    /**
     * 开始任务
     */
    fun startSportTask(
        activity: Activity?,
        url: String,
        param: HashMap<String, String>,
        onSuccess: () -> Unit
    ) {
        // The interstitial starts only when ads are enabled and an activity exists. It starts
        // before the startSport request is sent, not after it completes.
        if (AdPreloadManager.isAdShowEnabled() && activity != null) {
            (activity as BaseActivity<*, *>).startInterstitial(false)
        }
        launch(doBlock = {
            execute {
                getApi().startSport(url, param)
            }
        }, onSuccess = {
            if (it is Result.Success) {
                // Only a Success runs onSuccess. A Failure is silent here, while an error reaching
                // onError shows the retry toast.
                onSuccess()
            }
        }, onError = {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
        })

    }

    /**
     * 领取任务奖励
     */
    private fun receiveTask(
        url: String,
        param: HashMap<String, String>,
        activity: Activity?,
        onTaskSuccess: () -> Unit
    ) {
        // Sends completeTask, then passes the returned secret, the doubling flag, the points
        // earned and the new totals to commonReceivePoint.
        launch(doBlock = {
            execute {
                getApi().completeTask(url, param)
            }
        }, onSuccess = {
            if (it is Result.Success) {
                val doublePointSecret = it.data.doublePointSecret
                // Eligibility arrives as an int and only exactly 1 counts as true, so 0 or 2 both
                // mean no double option.
                val accessDoublePoint = it.data.accessDoublePoint == 1
                val receivePoint = it.data.receivePoint
                val point = it.data.point
                val money = it.data.money
                // With no activity the request has already succeeded, but commonReceivePoint is
                // skipped and onTaskSuccess is not called.
                if (activity == null) {
                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                } else {
                    this.commonReceivePoint(
                        activity,
                        doublePointSecret,
                        accessDoublePoint,
                        receivePoint,
                        point,
                        money
                    )
                    // Called after commonReceivePoint, so the caller's follow-up runs after the
                    // reward UI has been triggered.
                    onTaskSuccess()

                }
            } else if (it is Result.Failure) {
                // A server-side Failure shows the server's own message; transport errors in
                // onError show the generic retry toast instead.
                ToastUtil.showToast(it.errorMsg)
            }

        }, onError = {
            ToastUtil.showToast("当前网络不稳定，请重新操作")

        })
    }

    /**
     * 获取获取赚钱信息
     */
    fun getEarnGoldData() {
        // Fetches the earn info and forwards it to the view. Nothing is cached here, whereas
        // startSign stores the same response in earnGold.
        launch(doBlock = {
            execute {
                getApi().getEarnGoldInfo(hashMapOf())
            }
        }, onSuccess = {
            if (it is Result.Success) {
                view?.updateEarnGold(it.data)
            }
        }, onError = {

        })
    }

    /**
     * 开始签到
     */
    fun startSign(activity: Activity?) {
        // Fetches the earn info first, so the sign-in decision uses fresh server values for
        // doubleSigned, continuityDays and the double-sign secret.
        launch(doBlock = {
            execute {
                getApi().getEarnGoldInfo(HashMap())
            }
        }, onSuccess = {
            if (it is Result.Success) {
                this.earnGold = it.data
                // If the server reports the doubled reward as already taken, today's date is
                // stored here. The check that follows then treats today as signed, so doSign is
                // skipped even when no date was stored locally before.
                if (earnGold?.doubleSigned == 1)//看过视频,更新时间戳
                {
                    KeyValueStore.put(
                        AppContext.getContext(),
                        "sign:lastDate",
                        DateUtils.DateHelper.getDateString()
                    )
                }
                //判断是否签到过了
                if (KeyValueStore.get(
                        AppContext.getContext(),
                        "sign:lastDate"
                    ) == DateUtils.DateHelper.getDateString()
                ) //签过到了
                {
                    // Already signed today: the view is refreshed, with no request and no dialog.
                    view?.updateEarnGold(earnGold!!)

                } else {
                    // Not signed today: doSign is called, then the sign-in dialog offers to double
                    // the points after a video.
                    launch(doBlock = {
                        execute {
                            getApi().doSign(HashMap())
                        }
                    }, onSuccess = { signResult ->
                        if (signResult is Result.Success) {
                            // The date is stored right after a successful sign and before any
                            // dialog, so today counts as signed even if the dialog is never used.
                            KeyValueStore.put(
                                AppContext.getContext(),
                                "sign:lastDate",
                                DateUtils.DateHelper.getDateString()
                            )
                            // The day count shown in the dialog includes today; for example, a
                            // streak of 4 in the fetched info shows as 5.
                            val totalDays = it.data.continuityDays + 1
                            // The cached copy is raised to match, so later view updates show the
                            // new streak without fetching again.
                            earnGold!!.continuityDays++
                            val userInfo =
                                UserStore.getUserInfo(AppContext.getContext())
                            // Local user totals are replaced by the server's point and money
                            // values after signing, not added to.
                            userInfo.point = signResult.data.point
                            userInfo.money = signResult.data.money
                            UserStore.saveUserInfo(
                                AppContext.getContext(),
                                userInfo
                            )
                            if (activity == null) {
                                ToastUtil.showToast("当前网络不稳定，请重新操作")
                            } else {
                                // The dialog's listener receives the dialog, plays a video and
                                // then claims the doubled points. onCancel instead refreshes the
                                // view and shows an interstitial.
                                RewardDialogHelper.showSignInDialog(
                                    activity,
                                    totalDays,
                                    signResult.data.receivePoint,
                                    listener@{ signDialog ->
                                        if (activity == null) {
                                            ToastUtil.showToast("当前网络不稳定，请重新操作")
                                            return@listener
                                        }
                                        (activity as BaseActivity<*, *>).startVideo {
                                            // After the video finishes, receiveDoubleSignPoint is
                                            // sent with the doubleSignedSecret from the response
                                            // data in scope, under the doublePointSecret key.
                                            launch(doBlock = {
                                                val map = HashMap<String, String>()
                                                map["doublePointSecret"] =
                                                    it.data.doubleSignedSecret
                                                execute {
                                                    getApi().receiveDoubleSignPoint(map)
                                                }

                                            }, onSuccess = { doubleSignResult ->
                                                if (doubleSignResult is Result.Success) {
                                                    KeyValueStore.put(
                                                        AppContext.getContext(),
                                                        "sign:lastDate",
                                                        DateUtils.DateHelper.getDateString()
                                                    )
                                                    // The sign dialog is closed only after the doubling
                                                    // succeeds; on a Failure or an error it stays open.
                                                    signDialog.dismiss()
                                                    // Reuses the userInfo loaded after doSign and
                                                    // overwrites it with the doubled totals before
                                                    // saving.
                                                    userInfo.point = doubleSignResult.data.point
                                                    userInfo.money = doubleSignResult.data.money
                                                    UserStore.saveUserInfo(
                                                        AppContext.getContext(),
                                                        userInfo
                                                    )
                                                    // Marks the cached info as doubled with 1, the same
                                                    // value startSign checks at its start.
                                                    earnGold!!.doubleSigned = 1
                                                    if (activity == null) {
                                                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                                                    } else {
                                                        RewardDialogHelper.showRewardDialog(
                                                            activity,
                                                            false,
                                                            doubleSignResult.data.receivePoint,
                                                            doubleSignResult.data.point,
                                                            doubleSignResult.data.money,
                                                            onCancel = {
                                                                if (activity == null) {
                                                                    ToastUtil.showToast(
                                                                        "当前网络不稳定，请重新操作"
                                                                    )
                                                                } else {
                                                                    (activity as BaseActivity<*, *>).startInterstitial(
                                                                        closeInter = false
                                                                    )
                                                                }
                                                            }
                                                        )
                                                        // The view is refreshed only when an activity is
                                                        // present, after the reward dialog has been opened.
                                                        view?.updateEarnGold(earnGold!!)
                                                    }


                                                } else if (doubleSignResult is Result.Failure) {
                                                    ToastUtil.showToast(doubleSignResult.errorMsg)
                                                }
                                            }, onError = {
                                                ToastUtil.showToast("当前网络不稳定，请重新操作")
                                            })

                                        }
                                    },
                                    onCancel = {
                                        view?.updateEarnGold(earnGold!!)
                                        if (activity == null) {
                                            ToastUtil.showToast("当前网络不稳定，请重新操作")
                                        } else {
                                            (activity as BaseActivity<*, *>).startInterstitial(
                                                closeInter = false
                                            )
                                        }
                                    })

                            }
                        } else if (signResult is Result.Failure) {
                            ToastUtil.showToast(signResult.errorMsg)
                        }
                    }, onError = {
                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                    })
                }
            } else if (it is Result.Failure) {
                // A Failure of the first info fetch ends the flow with the server message; nothing
                // is cached or stored.
                ToastUtil.showToast(it.errorMsg)
            }
        }, onError = {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
        })
    }

    /**
     * 双倍领取
     */
    fun doubleSign(
        activity: Activity?,
        doubleSecret: String,
        onSuccess: () -> Unit
    ) {
        // Doubling on its own for a caller that already holds a secret. An activity is needed to
        // play the video first.
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }
        (activity as BaseActivity<*, *>).startVideo() {
            // The claim request is built only inside the video callback, and the secret is sent
            // under doublePointSecret, the same key startSign uses.
            launch(doBlock = {
                val map = HashMap<String, String>()
                map["doublePointSecret"] = doubleSecret
                execute {
                    getApi().receiveDoubleSignPoint(map)
                }

            }, onSuccess = {
                if (it is Result.Success) {
                    // Marks today as signed under the same key startSign reads, so a later
                    // startSign skips doSign.
                    KeyValueStore.put(
                        AppContext.getContext(),
                        "sign:lastDate",
                        DateUtils.DateHelper.getDateString()
                    )
                    // Reads the stored user info again, then replaces point and money with the
                    // server's totals.
                    val userInfo = UserStore.getUserInfo(AppContext.getContext())
                    userInfo.point = it.data.point
                    userInfo.money = it.data.money
                    UserStore.saveUserInfo(
                        AppContext.getContext(),
                        userInfo
                    )
                    if (activity == null) {
                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                    } else {
                        RewardDialogHelper.showRewardDialog(
                            activity,
                            false,
                            it.data.receivePoint,
                            it.data.point,
                            it.data.money
                        )
                        // The caller's onSuccess runs only when the reward dialog was shown; this
                        // dialog has no onCancel handler, unlike the ones in startSign.
                        onSuccess()

                    }
                }else if (it is Result.Failure){
                    // A Failure shows the server message and skips onSuccess.
                    ToastUtil.showToast(it.errorMsg)
                }
            }, onError = {
                ToastUtil.showToast("当前网络不稳定，请重新操作")
            })
        }
    }


}
