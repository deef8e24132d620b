/*
 * Presents the earn page: it loads page data into an EarnFragmentView, runs the daily sign-in
 * flow, hands out task points and reward doubling, and checks or performs activation. Most actions
 * follow one path: an optional rewarded video from AdBaseManager, then a repository request. On
 * code "200" the action copies rewardPoints into coins and rewardRatio into cash in the saved
 * UserInfo, or shows a DialogHelper dialog, or both. Failures surface as toasts, except in the
 * activation and reward-count calls, which drop them. The sign-in chain of startSign,
 * showSignDialog, requestSignDouble and finishSign shares the cached earnPageInfo, which startSign
 * must fill first.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import base.core.config.AdIdBean
import base.core.config.Constants
import base.core.data.bean.SignInfoBean
import base.core.data.bean.UserInfo
import base.core.manager.AdSwitchUtil
import base.core.manager.UserInfoManager
import base.core.net.repository.ActivateRepository
import base.core.net.repository.ConfigRepository
import base.core.net.repository.PointRepository
import base.core.net.repository.SignRepository
import base.core.net.repository.TaskRepository
import base.core.util.SpHelper
import base.core.util.ToastUtils
import base.core.time.DateUtils
import base.core.ui.view.EarnFragmentView

class EarnFragmentPresenter(
    context: Context,
    earnFragmentViewInterface: EarnFragmentView
) : BasePresenter(context) {

    /**
     * earnRepository serves both the earn page info and the reward count, while the sign reward
     * config comes from signRepository.
     */
    private val earnRepository = SignRepository(context)
    private val pointRepository = PointRepository(context)
    private val signRepository = ConfigRepository(context)
    private val activateRepository = ActivateRepository(context)
    private val taskRepository = TaskRepository(context)

    private var view: EarnFragmentView? = null

    init {
        view = earnFragmentViewInterface
    }

    /**
     * Only startSign writes this, and the later sign-in steps read it with non-null assertions, so
     * they rely on startSign having run first.
     */
    private var earnPageInfo: SignInfoBean? = null

    // 直接调用接口判断是否激活 
    fun checkActivated(onSuccess: () -> Unit) {
        // Calls onSuccess only when the code is "200" and at least one activation is counted; a
        // non-200 code, a zero count and request errors all end silently.
        activateRepository.checkActivated().subscribe({
            if (it.code == "200" && it.data.count > 0) {
                onSuccess()
            }
        }, {})
    }

    /**
     * Passes the server's count to onSuccess only on code "200"; other codes and errors are
     * dropped.
     */
    fun fetchRewardCount(onSuccess: (Int) -> Unit) {
        earnRepository.getRewardCount().subscribe({
            if (it.code == "200") onSuccess(it.data.count)
        }, {})
    }

    /**
     * The key goes into the request map under "activateKey". On code "200" a data value of 1 calls
     * onSuccess and any other value calls onFail; a non-200 code or a failed request calls
     * neither.
     */
    fun activate(activateKey: String, onSuccess: () -> Unit, onFail: () -> Unit) {
        val param = HashMap<String, String>().apply { put("activateKey", activateKey) }
        activateRepository.activate(param).subscribe({
            if (it.code == "200") {
                val status = it.data
                if (status == 1) {
                    onSuccess()
                } else {
                    onFail()
                }
            }
        }, {})
    }


    /**
     * Plays a rewarded video first and sends the doubling request with doubleSecret only from the
     * ad's completion callback. On code "200" the returned totals overwrite the saved coins and
     * cash, the reward dialog is shown and then onSuccess runs; any other code shows the server
     * message.
     */
    fun doubleSign(
        activity: Activity?,
        doubleSecret: String,
        onSuccess: () -> Unit,
    ) {
        if (activity == null) {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
            return
        }
        AdBaseManager.getInstance()
            .startRewardAd(AdIdBean.rewardVideo, activity) {
                helper.doubleSign(doubleSecret).subscribe({
                    if (it.code == "200") {
                        val userInfo = UserInfoManager.instance.getUserInfo(context)
                        userInfo.coins = it.data.rewardPoints
                        userInfo.cash = it.data.rewardRatio
                        UserInfoManager.instance.saveUserInfo(context, userInfo)
                        if (activity == null) {
                            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                            return@subscribe
                        }
                        // 显示普通弹窗
                        DialogHelper.instance.showCommonDialog(
                            activity, false, it.data.rewardCoins,
                            it.data.rewardPoints, it.data.rewardRatio)

                        onSuccess()

                    } else {
                        ToastUtils.showToast(context, it.message)
                    }
                }, {
                    ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                })
            }
    }

    /**
     * Hands the response data to the view without checking the code and does not update
     * earnPageInfo, so the sign-in steps still depend on startSign.
     */
    fun loadEarnPage() {
        earnRepository.getEarnPageInfo(HashMap()).subscribe({
            view?.showEarnPage(it.data)
        }, {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
        })
    }

    fun receiveTaskPoint(
        activity: Activity?,
        url: String,
        param: HashMap<String, String> = HashMap(),
        isReward: Boolean = false,
        adId: String = AdIdBean.rewardVideo,
        onSuccess: () -> Unit = {},
    ) {

        // A local function lets both the ad and non-ad paths below send the same request with the
        // captured url and param. An isDouble of 1 becomes true, and doubleSecret and the reward
        // figures go to commonReceivePoint before onSuccess runs.
        fun requestReceiveTask() {
            pointRepository
                .receivePoint(url, param)
                .subscribe({
                    if (it.code != "200") {
                        ToastUtils.showToast(context, it.message)
                        return@subscribe
                    }
                    val doubleSecret = it.data.doubleSecret
                    val isDouble = it.data.isDouble == 1

                    if (activity == null) {
                        ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                        return@subscribe
                    }

                    commonReceivePoint(
                        activity, doubleSecret,
                        isDouble, it.data.rewardCoins,
                        it.data.rewardPoints, it.data.rewardRatio
                    )

                    onSuccess()

                }, {
                    ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                })
        }

        // With isReward the request waits for the rewarded video for adId to finish; a null
        // activity stops before any ad or request.
        if (isReward) {
            if (activity == null) {
                ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                return
            }
            AdBaseManager.getInstance().startRewardAd(adId, activity) {
                requestReceiveTask()
            }
        } else {
            requestReceiveTask()
        }
    }

    /**
     * Fetches the page info anew and caches it, then compares the date stored under
     * "sign:lastDate" with today. Any other date starts the sign reward flow, while today's date
     * only refreshes the page with the cached info.
     */
    fun startSign(activity: Activity?) {
        // 调用接口判断是否已签到
        earnRepository.getEarnPageInfo(HashMap()).subscribe({ earnPageInfo ->
            this.earnPageInfo = earnPageInfo.data
            val lastDate = SpHelper.instance.getString(context, "sign:lastDate")
            if (lastDate != DateUtils.instance.today()) {
                // 未签到获取积分和现金奖励
                signRepository
                    .getSignConfig()
                    .subscribe({
                        if (it.code != "200") {
                            ToastUtils.showToast(context, it.message)
                            return@subscribe
                        }
                        // Today's date is stored before the dialog and before the activity check,
                        // so a later call on the same day takes the refresh branch even if no
                        // dialog was shown.
                        SpHelper.instance.putString(context, "sign:lastDate", DateUtils.instance.today())
                        // The dialog count comes from the fresh response plus one, while the
                        // cached copy is incremented in place. With signDays 3 from the server,
                        // the dialog shows 4 and earnPageInfo now holds 4.
                        val signDays = earnPageInfo.data.signDays + 1
                        this.earnPageInfo!!.signDays++
                        val userInfo = UserInfoManager.instance.getUserInfo(context)
                        userInfo.coins = it.data.rewardPoints
                        userInfo.cash = it.data.rewardRatio
                        UserInfoManager.instance.saveUserInfo(context, userInfo)

                        if (activity == null) {
                            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                            return@subscribe
                        }

                        // The first callback receives the dialog and leads to the doubling flow
                        // with the doubleSignedSecret from the same page response; the second
                        // callback just finishes the sign-in.
                        DialogHelper.instance.showSignDialog(activity, signDays, it.data.rewardCoins, {
                            showSignDialog(it, activity, userInfo, earnPageInfo.data.doubleSignedSecret)

                        }, {
                            finishSign(activity)
                        })
                    }, {
                        ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                    })

            } else {
                // 已签到时刷新签到页面UI
                view?.showEarnPage(this.earnPageInfo ?: throw NullPointerException())
            }
        }, {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
        })
    }

    /**
     * The doubling request is sent only from the rewarded video's completion callback; the second
     * callback passed to startRewardAd is empty.
     */
    private fun showSignDialog(dialog: Dialog, activity: Activity?, userInfo: UserInfo, secret: String) {
        if (activity == null) {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
            return
        }
        AdBaseManager.getInstance().startRewardAd(
            AdIdBean.rewardVideo, activity, {
                requestSignDouble(dialog, activity, userInfo, secret)
            }, {})
    }

    private fun requestSignDouble(dialog: Dialog, activity: Activity?, userInfo: UserInfo, secret: String) {
        helper.doubleSign(secret).subscribe({
            // The sign dialog is dismissed before the code is checked, so it closes on failure
            // too; a non-200 code then falls back to finishSign.
            dialog.dismiss()
            if (it.code != "200") {
                ToastUtils.showToast(context, it.message)
                finishSign(activity)
                return@subscribe
            }
            userInfo.coins = it.data.rewardPoints
            userInfo.cash = it.data.rewardRatio
            UserInfoManager.instance.saveUserInfo(context, userInfo)
            // Sets signStatus to 1 on the cached page info before the refresh below. The normal
            // insert ad is preloaded only after the reward dialog closes.
            earnPageInfo!!.signStatus = 1
            if (activity == null) {
                ToastUtils.showToast(context, Constants.NETWORK_ERROR)
                return@subscribe
            }

            DialogHelper.instance.showCommonDialog(activity, false, it.data.rewardCoins,
                it.data.rewardPoints, it.data.rewardRatio,
                onPreviewClosed = {
                    preloadNormalInsert(activity)
                })

            view?.showEarnPage(earnPageInfo ?: throw NullPointerException())

        }, {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
        })
    }

    /**
     * Ends the sign-in without doubling: it refreshes the page from earnPageInfo and preloads the
     * normal insert ad.
     */
    private fun finishSign(activity: Activity?) {
        view?.showEarnPage(earnPageInfo ?: throw NullPointerException())
        preloadNormalInsert(activity)
    }

    private fun preloadNormalInsert(activity: Activity?) {
        if (activity == null) {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
            return
        }
        AdBaseManager.getInstance().preloadInsertAd(AdIdBean.normalInsert, activity)
    }

    fun claimPoint(
        activity: Activity?,
        url: String,
        param: HashMap<String, String>,
        onSuccess: () -> Unit
    ) {
        // The double insert ad is preloaded only when the switch allows it and an activity exists;
        // the claim request is sent either way.
        if (AdSwitchUtil.instance.isDoubleInsertEnabled(context) && activity != null) {
            AdBaseManager.getInstance().preloadInsertAd(AdIdBean.doubleInsert, activity)
        }
        taskRepository.claimPoint(url, param).subscribe({
            if (it.code == "200") onSuccess() else ToastUtils.showToast(context, it.message)
        }, {
            ToastUtils.showToast(context, Constants.NETWORK_ERROR)
        })
    }

}
