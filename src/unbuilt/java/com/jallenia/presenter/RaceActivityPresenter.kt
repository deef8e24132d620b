/*
 * Presents race participation, coin claiming and daily sign-in flows by calling the race,
 * competition, sign and config APIs, then showing results through DialogHelper dialogs and toasts.
 * Each public method subscribes to a single request and reports failures through ToastUtils,
 * calling its onSuccess callback only on a "200" response code. joinRace and the sign-in double
 * reward are gated behind a rewarded video from AdBaseManager, so the network call runs from the
 * ad callback. Sign-in also keeps the last sign date under "sign:lastDate" in SpHelper and writes
 * point and money back through UserInfoManager.
 */
package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import app.core.common.AdIdBean
import app.core.common.Constants
import app.core.data.bean.RaceInfoBean
import app.core.data.bean.SignInfoBean
import app.core.manager.AdSwitchUtil
import app.core.manager.UserInfoManager
import app.core.net.api.CompetitionApi
import app.core.net.api.ConfigRepository
import app.core.net.api.RaceApi
import app.core.net.api.SignRepository
import app.core.util.ProgressUtils
import app.core.util.SpHelper
import app.core.util.ToastUtils
import app.core.date.DateUtils

/**
 * Builds one client per backend area from the same context, and the inherited context is also used
 * for every toast and stored value.
 */
class RaceActivityPresenter(context: Context) : BasePresenter(context) {

    private var raceApi = RaceApi(context)
    private var competitionApi = CompetitionApi(context)
    private var signApi = SignRepository(context)
    private var earnGoldApi = ConfigRepository(context)


    /**
     * 加载激励活动信息
     * @param activity Activity
     * @param params HashMap<String, Int>
     */
    fun loadRaceInfo(
        activity: Activity?,
        params: HashMap<String, Int>,
        onSuccess: (raceInfo: RaceInfoBean) -> Unit
    ) {
        // A null activity stops the load before the progress dialog is shown, because both the
        // dialog and the caller need an activity.
        if (activity == null) {
            ToastUtils.show(context, Constants.errorMessage)
            return
        }
        ProgressUtils.instance.show(activity, "加载中")
        // The progress dialog is dismissed in both the result and error callbacks, so it never
        // stays on screen after the request finishes.
        raceApi.getRaceInfo(params)
            .subscribe({ b ->
                ProgressUtils.instance.dismiss()
                // Response codes are compared as strings, so only the exact text "200" counts as
                // success. Any other code shows the server message instead.
                if (b.code == "200") {
                    onSuccess(b.data)
                } else {
                    ToastUtils.show(context, b.msg)
                }
                ProgressUtils.instance.dismiss()
            }, {
                ToastUtils.show(context, Constants.errorMessage)
                ProgressUtils.instance.dismiss()
            })
    }

    /**
     * 加入活动
     * @param activity Activity
     * @param params HashMap<String, Int>
     * @param onSuccess 加入成功回调
     */
    fun joinRace(
        activity: Activity?,
        params: HashMap<String, Int>,
        onSuccess: () -> Unit
    ) {
        // Wraps the join request in a local lambda so it can run either straight away or only
        // after a rewarded video finishes, depending on the ad switch below.
        val receivePoint: () -> Unit = {
            raceApi.joinRace(params)
                .subscribe({ b ->
                    if (b.code == "200") {
                        val data = b.data
                        val doubleSecret = data.doubleSecret
                        // Doubling is allowed only when doubleFlag is exactly 1. Any other value,
                        // such as 0 or 2, gives false.
                        val accessDouble = data.doubleFlag == 1
                        val receivePoint = data.receivePoint
                        val point = data.point
                        val money = data.money
                        if (activity == null) {
                            ToastUtils.show(context, Constants.errorMessage)
                            return@subscribe
                        }
                        // The values read above are captured by this callback, so confirming the
                        // race dialog claims them through commonReceivePoint.
                        DialogHelper.instance.showRaceDialog(receivePoint, activity){
                            if (activity == null) {
                                ToastUtils.show(context, Constants.errorMessage)
                                return@showRaceDialog
                            }
                            commonReceivePoint(activity, doubleSecret, accessDouble, receivePoint, point, money)
                        }
                        // onSuccess runs as soon as the dialog is shown. It does not wait for the
                        // user to confirm the dialog.
                        onSuccess()
                    } else {
                        ToastUtils.show(context, b.msg)
                    }
                }, {
                    ToastUtils.show(context, Constants.errorMessage)
                })
        }
        // With ads on, the join request is sent only from the reward ad's completion callback.
        // With ads off, it is sent at once.
        if (AdSwitchUtil.instance.isAdOpen(context)) {
            if (activity == null) {
                ToastUtils.show(context, Constants.errorMessage)
                return
            }
            AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity, {
                receivePoint()
            })
        } else {
            receivePoint()
        }
    }

    /**
     * 领取金币
     */
    fun receivePoint(
        activity: Activity?,
        params: HashMap<String, String>,
        onSuccess: () -> Unit
    ) {
        // Posts the string parameters to the "/competition/receivePoint" path and reads the same
        // fields that joinRace reads from its response.
        competitionApi.request("/competition/receivePoint", params)
            .subscribe({
                if (it.code == "200") {
                    val data = it.data
                    val doubleSecret = data.doubleSecret
                    val doubleFlag = data.doubleFlag == 1
                    val gold = data.receivePoint
                    val point = data.point
                    val money = data.money
                    // When the activity is null, the claim and onSuccess are both skipped, even
                    // though the request succeeded.
                    if (activity == null) {
                        ToastUtils.show(context, Constants.errorMessage)
                        return@subscribe
                    }
                    commonReceivePoint(activity, doubleSecret, doubleFlag, gold, point, money)
                    onSuccess()
                } else {
                    ToastUtils.show(context, it.msg)
                }
            }, {
                ToastUtils.show(context, Constants.errorMessage)
            })
    }

    /**
     * 签到
     * @param activity Activity?
     * @param onSuccess Function1<SignInfoBean, Unit>
     */
    fun startSign(
        activity: Activity?,
        onSuccess: (signBean: SignInfoBean) -> Unit
    ) {
        // Sign info is fetched with an empty parameter map each time, before the stored date is
        // checked.
        signApi.getSignInfo(HashMap())
            .subscribe({ b ->
                if (b.code != "200") {
                    ToastUtils.show(context, b.msg)
                    return@subscribe
                }
                val signInfo = b.data
                // The stored date and DateUtils.today() are compared as values, so the sign dialog
                // appears at most once per date string unless the stored value is cleared.
                val lastDate = SpHelper.instance.get(context, "sign:lastDate")
                val today = DateUtils.instance.today()

                // A date that matches today skips the earn-gold call and passes the fetched sign
                // info straight to onSuccess.
                if (lastDate != today) {
                    //  更新用户本地信息
                    earnGoldApi.getEarnGoldInfo()
                        .subscribe({
                            if (it.code != "200") {
                                ToastUtils.show(context, it.msg)
                                return@subscribe
                            }
                            // The date is saved only after the earn-gold call returns "200". A
                            // failed call leaves it unchanged, so the next startSign tries again.
                            SpHelper.instance.put(context, "sign:lastDate", DateUtils.instance.today())
                            val receiveGold = it.data
                            val gold = receiveGold.receivePoint
                            // The prefix increment changes signInfo itself. For example, signDays
                            // 3 becomes 4, and both the dialog and the later onSuccess(signInfo)
                            // see 4.
                            val signDays = ++signInfo.signDays
                            // Point and money from the earn-gold response replace the stored user
                            // values before any dialog is shown.
                            val userInfo = UserInfoManager.instance.getUserInfo(context)
                            userInfo.point = receiveGold.point
                            userInfo.money = receiveGold.money
                            UserInfoManager.instance.saveUserInfo(context, userInfo)
                            if (activity == null) {
                                ToastUtils.show(context, Constants.errorMessage)
                                return@subscribe
                            }
                            // The first callback is the watch-video double option and receives the
                            // dialog so it can be dismissed later. The second callback is plain
                            // sign-in.
                            DialogHelper.instance.showSignDialog(activity, signDays, gold, { signDialog ->
                                if (activity == null) {
                                    ToastUtils.show(context, Constants.errorMessage)
                                    return@showSignDialog
                                }
                                // Only a completed reward video triggers doubleSign with the
                                // secret from the sign info. If the ad fails, its callback does
                                // nothing and the sign dialog stays open.
                                AdBaseManager.getInstance()
                                    .startRewardAd(AdIdBean.rewardVideo, activity, {
                                        //  观看了福利视频  执行可发放金币操作
                                        commonApi.doubleSign(signInfo.doubleSignedSecret)
                                            .subscribe({ b ->
                                                signDialog.dismiss()
                                                // A rejected double still calls onSuccess with the
                                                // unchanged sign info, so the caller can refresh
                                                // without the bonus.
                                                if (b.code != "200") {
                                                    ToastUtils.show(context, b.msg)
                                                    onSuccess(signInfo)
                                                    return@subscribe
                                                }
                                                // The doubled totals overwrite the user info saved
                                                // earlier, and doubleSigned is set to 1 on the same
                                                // object that is passed to onSuccess.
                                                userInfo.point = b.data.point
                                                userInfo.money = b.data.money
                                                UserInfoManager.instance.saveUserInfo(context, userInfo)
                                                signInfo.doubleSigned = 1
                                                //  福利双倍领取成功
                                                if (activity == null) {
                                                    ToastUtils.show(context, Constants.errorMessage)
                                                    return@subscribe
                                                }
                                                val receivePoint = b.data.receivePoint
                                                val allPoint = b.data.point
                                                val money = b.data.money
                                                // Shows the doubled result dialog, and closing it
                                                // preloads an interstitial ad.
                                                DialogHelper.instance.showCommonDialog(activity, false, receivePoint, allPoint, money) {

                                                    if (activity == null) {
                                                        ToastUtils.show(context, Constants.errorMessage)
                                                        return@showCommonDialog
                                                    }
                                                    AdBaseManager.getInstance()
                                                        .preloadInsertAd(
                                                            AdIdBean.normalInsert,
                                                            activity
                                                        )
                                                }
                                                // onSuccess runs as soon as the result dialog is
                                                // shown, not after it is closed.
                                                onSuccess(signInfo)
                                            }, { t: Throwable? ->
                                                ToastUtils.show(context, Constants.errorMessage)
                                            })
                                    }, {
                                        // 观看广告失败
                                    })
                            }, {
                                //  普通签到
                                onSuccess(signInfo)
                                // For plain sign-in, onSuccess has already run by this point, so a
                                // null activity only skips the interstitial preload.
                                if (activity == null) {
                                    ToastUtils.show(context, Constants.errorMessage)
                                    return@showSignDialog
                                }
                                AdBaseManager.getInstance()
                                    .preloadInsertAd(
                                        AdIdBean.normalInsert,
                                        activity
                                    )
                            })
                        }, { t: Throwable? ->
                            ToastUtils.show(context, Constants.errorMessage)
                        })
                } else {
                    // 今天已签到
                    onSuccess(signInfo)
                }
            }, { t: Throwable? ->
                ToastUtils.show(context, Constants.errorMessage)
            })
    }

}
