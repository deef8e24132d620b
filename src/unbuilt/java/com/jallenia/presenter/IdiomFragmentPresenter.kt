/*
 * Drives the idiom-guessing screen's server calls, and the reward dialogs and rewarded-video ads
 * that follow them. Each public method builds a string parameter map, subscribes to a repository
 * call and branches on the response code "200". On success it passes data to a caller callback or
 * writes the returned coins and cash into the locally stored user info; other codes show the
 * server message, and request errors show a generic tip. Doubling a reward is chained: a reward ad
 * runs first, and only the callback given to the ad manager fires the doubling request and then a
 * summary dialog. submitIdiomDetail ends by calling requestIdiomDetail to load the next puzzle.
 */
package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import app.common.config.AdIdBean
import app.common.config.Constants
import app.common.data.bean.IdiomExtraRewardData
import app.common.data.bean.IdiomGuessDetail
import app.common.data.bean.SignInfoBean
import app.common.net.repository.ConfigRepository
import app.common.net.repository.IdiomRepository
import app.common.net.repository.SignRepository
import app.common.tools.DateUtil
import app.common.tools.IdiomProgressUtil
import app.common.user.UserInfoManager
import app.common.util.LoadingUtil
import app.common.util.SpHelper
import app.common.util.ToastUtils
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper

class IdiomFragmentPresenter(context: Context) : BasePresenter(context) {
    private val idiomRepository = IdiomRepository(context)
    private val signRepository = SignRepository(context)
    /**
     * A ConfigRepository under a reward name: startSign uses it for the sign request itself, while
     * signRepository only fetches the sign status.
     */
    private val rewardRepository = ConfigRepository(context)

    /**
     * Loads the puzzle numbered `number` behind a loading indicator. The indicator is dismissed on
     * the 200, non-200 and error paths; the early return for a null activity happens before it is
     * shown.
     */
    fun requestIdiomDetail(
        activity: Activity?,
        number: Int,
        onSuccess: (IdiomGuessDetail) -> Unit
    ) {
        if (activity == null) {
            ToastUtils.showToast(context, Constants.ERROR_TIP)
            return
        }
        LoadingUtil.instance.show(activity, "数据加载中")
        val param = hashMapOf<String, String>()
        param["number"] = "$number"
        idiomRepository.getIdiomDetail(param).subscribe({
            // The response code is compared as the string "200", not as a number.
            if (it.code == "200") {
                onSuccess(it.data)
            } else {
                ToastUtils.showToast(context, it.msg)
            }
            LoadingUtil.instance.dismiss()
        }, {
            LoadingUtil.instance.dismiss()
            ToastUtils.showToast(context, Constants.ERROR_TIP)
        })
    }

    /**
     * A non-200 response shows its message but calls neither callback, so onError signals only a
     * failed request, not a rejected one.
     */
    fun loadHomeData(
        onSuccess: (extraRewardData: IdiomExtraRewardData) -> Unit,
        onError: () -> Unit
    ) {
        // The home request is sent with an empty parameter map.
        val param = hashMapOf<String, String>()
        idiomRepository.getHomeData(param)
            .subscribe({
                if (it.code == "200") {
                    onSuccess(it.data)
                } else {
                    ToastUtils.showToast(context, it.msg)
                }
            }, {
                onError()
            })
    }

    /**
     * Claims the extra reward for puzzle `number`. The claim request is made only inside the
     * callback passed to startRewardAd, so nothing is sent unless the ad manager invokes that
     * callback.
     */
    fun receiveExtraReward(
        activity: Activity?,
        number: Int,
        onSuccess: () -> Unit
    ) {
        if (activity == null) {
            ToastUtils.showToast(context, Constants.ERROR_TIP)
            return
        }

        val adBaseManager = AdBaseManager.getInstance()
        val preloadDataBean = AdIdBean.rewardVideo
        adBaseManager.startRewardAd(preloadDataBean, activity, {
            val param = hashMapOf<String, String>()
            param["number"] = "$number"
            idiomRepository.receiveExtraReward(param)
                .subscribe({
                    if (it.code == "200") {
                        var doubleSecret = it.data.doubleSecret
                        // Only a doubleFlag of exactly 1 offers doubling; 0 or any other value
                        // gives false.
                        var needShowDouble = it.data.doubleFlag == 1
                        if (activity == null) {
                            ToastUtils.showToast(context, Constants.ERROR_TIP)
                            return@subscribe
                        }
                        commonReceivePoint(
                            activity,
                            doubleSecret,
                            needShowDouble,
                            it.data.rewardCoins,
                            it.data.coins,
                            it.data.cash
                        )
                        // onSuccess is reached only on a 200 response; non-200 and error paths
                        // show a toast instead.
                        onSuccess()
                    } else {
                        ToastUtils.showToast(context, it.msg)
                    }
                }, {
                    ToastUtils.showToast(context, Constants.ERROR_TIP)
                })
        })

    }

    /**
     * Fetches the sign status, signs at most once per local day, and shows a sign dialog that can
     * double the reward through an ad. onSuccess receives the status object on most paths, but
     * never when the status request itself fails.
     */
    fun startSign(activity: Activity?, onSuccess: (rewardInfo: SignInfoBean) -> Unit) {
        var param = hashMapOf<String, String>()
        signRepository.getSignInfo(param)
            .subscribe({
                if (it.code != "200") {
                    ToastUtils.showToast(context, it.msg)
                    return@subscribe
                }
                // rewardInfo is kept for every later branch and is changed in place before being
                // handed to onSuccess.
                val rewardInfo = it.data
                // sign in only once per day
                if (SpHelper.instance.get(context, "sign:lastDate") != DateUtil.instance.today()) {
                    // If the stored "sign:lastDate" already equals today's string, this branch is
                    // skipped and onSuccess gets the status unchanged.
                    rewardRepository.sign()
                        .subscribe({
                            if (it.code != "200") {
                                ToastUtils.showToast(context, it.msg)
                                // A rejected sign still hands back rewardInfo, and no date is
                                // stored, so the next call tries to sign again.
                                onSuccess(rewardInfo)
                                return@subscribe
                            }
                            // The date is written only after a 200 sign, which is what makes the
                            // daily check work.
                            SpHelper.instance.put(context, "sign:lastDate", DateUtil.instance.today())
                            // The count is bumped locally so the dialog shows the new total, e.g.
                            // 3 becomes 4, without fetching the status again.
                            rewardInfo.signDays++
                            val userInfo = UserInfoManager.instance.loadUserInfo(context)
                            userInfo.coins = it.data.coins
                            userInfo.cash = it.data.cash
                            UserInfoManager.instance.saveUserInfo(context,userInfo)
                            if (activity == null) {
                                ToastUtils.showToast(context, Constants.ERROR_TIP)
                                return@subscribe
                            }
                            // The first callback plays a reward ad and doubles the sign reward;
                            // the second calls onSuccess and preloads an interstitial ad.
                            DialogHelper.instance.showSignDialog(
                                activity,
                                rewardInfo.signDays,
                                it.data.rewardCoins,
                                { signDialog ->
                                    if (activity == null) {
                                        ToastUtils.showToast(context, Constants.ERROR_TIP)
                                        return@showSignDialog
                                    }
                                    val adBaseManager = AdBaseManager.getInstance()
                                    val preloadDataBean = AdIdBean.rewardVideo
                                    adBaseManager.playRewardAd(preloadDataBean, activity, {
                                        // The doubling secret comes from the earlier status
                                        // response, not from the sign response.
                                        helper.doubleSignReward(rewardInfo.doubleSignedSecret)
                                            .subscribe({
                                                signDialog.dismiss()
                                                userInfo.coins = it.data.coins
                                                userInfo.cash = it.data.cash
                                                UserInfoManager.instance.saveUserInfo(context,userInfo)
                                                // signedToday is set to 1 locally so the caller sees
                                                // the doubled sign as done.
                                                rewardInfo.signedToday = 1
                                                if (activity == null) {
                                                    ToastUtils.showToast(context, Constants.ERROR_TIP)
                                                    return@subscribe
                                                }
                                                DialogHelper.instance.showCommonDialog(
                                                    activity,
                                                    false,
                                                    it.data.rewardCoins,
                                                    it.data.coins,
                                                    it.data.cash
                                                ) {
                                                    if (activity == null) {
                                                        ToastUtils.showToast(context, Constants.ERROR_TIP)
                                                        return@showCommonDialog
                                                    }
                                                    // The interstitial is preloaded from the summary
                                                    // dialog's trailing callback.
                                                    AdBaseManager.getInstance().preloadInsertAd(AdIdBean.normalInsert,activity)

                                                }
                                                // onSuccess runs right after the summary dialog is
                                                // shown, without waiting for it to close.
                                                onSuccess(rewardInfo)
                                            }, {
                                                ToastUtils.showToast(context, Constants.ERROR_TIP)
                                            })
                                    }, {

                                    })
                                }, {
                                    onSuccess(rewardInfo)
                                    if (activity == null) {
                                        ToastUtils.showToast(context, Constants.ERROR_TIP)
                                        return@showSignDialog
                                    }
                                    AdBaseManager.getInstance().preloadInsertAd(AdIdBean.normalInsert,activity)

                                })
                        }, {
                            ToastUtils.showToast(context, Constants.ERROR_TIP)
                            // A failed sign request still delivers rewardInfo after the tip.
                            onSuccess(rewardInfo)
                        })
                } else {
                    onSuccess(rewardInfo)
                }
            }, {
                // When the status request fails, onSuccess is never called.
                ToastUtils.showToast(context, Constants.ERROR_TIP)
            })
    }

    /**
     * Submits an answer and, on a 200 response, updates the stored progress, shows the answer
     * dialog and loads the next puzzle. `number` is not sent with the answer; it is used only for
     * that follow-up fetch.
     */
    fun submitIdiomDetail(
        activity: Activity?,
        guessId: Int,
        answer: String,
        idiomOne: String,
        idiomTwo: String,
        number: Int,
        onSuccess: (IdiomGuessDetail) -> Unit,
        onError: () -> Unit
    ) {
        if (activity == null) {
            ToastUtils.showToast(context, Constants.ERROR_TIP)
            return
        }
        val param = hashMapOf<String, String>()
        param["idiomGuessId"] = "$guessId"
        param["answer"] = answer
        idiomRepository.submitAnswer(param)
            .subscribe({
                if (it.code == "200") {
                    val correctAnswer = it.data
                    // With progressFlag 1, progress is saved and the reward's coins and cash
                    // replace the stored totals.
                    if (correctAnswer.progressFlag == 1) {
                        IdiomProgressUtil.instance.saveProgress(context, UserInfoManager.instance.getUserId(context))
                        val userInfo = UserInfoManager.instance.loadUserInfo(context)
                        userInfo.coins = correctAnswer.reward.coins
                        userInfo.cash = correctAnswer.reward.cash
                        UserInfoManager.instance.saveUserInfo(context,userInfo)
                    }
                    // Commit and clear run on every 200 response, whether or not progressFlag was
                    // 1.
                    IdiomProgressUtil.instance.commitProgress(context,UserInfoManager.instance.getUserId(context))
                    IdiomProgressUtil.instance.clearProgress(context)
                    if (activity == null) {
                        ToastUtils.showToast(context, Constants.ERROR_TIP)
                        return@subscribe
                    }
                    // The dialog's first callback plays a reward ad and then requests the doubled
                    // reward with the secret from this answer's reward.
                    DialogHelper.instance.showIdiomAnswerDialog(idiomOne,idiomTwo,correctAnswer,activity,{
                        if (activity == null) {
                            ToastUtils.showToast(context, Constants.ERROR_TIP)
                            return@showIdiomAnswerDialog
                        }
                        val adBaseManager = AdBaseManager.getInstance()
                        val preloadDataBean = AdIdBean.rewardVideo
                        adBaseManager.startRewardAd(preloadDataBean, activity, {
                            val secret = correctAnswer.reward.doubleSecret
                            helper.doubleReward(secret).subscribe({
                                // User info is loaded again here rather than reused, so the totals
                                // from the doubling response overwrite the latest stored copy.
                                val userInfo = UserInfoManager.instance.loadUserInfo(context)
                                userInfo.coins = it.data.coins
                                userInfo.cash = it.data.cash
                                UserInfoManager.instance.saveUserInfo(context,userInfo)
                                if (activity == null) {
                                    ToastUtils.showToast(context, Constants.ERROR_TIP)
                                    return@subscribe
                                }
                                DialogHelper.instance.showCommonDialog(
                                    activity,
                                    false,
                                    it.data.rewardCoins,
                                    userInfo.coins,
                                    userInfo.cash
                                )
                            }, {
                                ToastUtils.showToast(context, Constants.ERROR_TIP)
                            })
                        })
                    },{

                    })
                    // The next puzzle is requested while the answer dialog is still showing; the
                    // caller's onSuccess gets the new puzzle, not the answer.
                    requestIdiomDetail(activity,number) { detail ->
                        onSuccess(detail)
                    }
                } else {
                    ToastUtils.showToast(context, it.msg)
                }
            }, {
                ToastUtils.showToast(context, Constants.ERROR_TIP)
                // onError runs only when the request fails; a non-200 response shows only its
                // message.
                onError()
            })
    }

}
