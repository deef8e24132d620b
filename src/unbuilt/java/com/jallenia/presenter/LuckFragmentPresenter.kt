/*
 * Drives the luck tab: loading reward and earn info, coin receipt, and the daily sign-in, using
 * reward, sign and config repositories held as fields. Each request passes data to the caller's
 * callback on code "200" and shows a toast otherwise. Sign-in is the longest path: it fetches sign
 * info, skips signing if a date stored in SpHelper equals today, and otherwise signs, saves the
 * new coin total through UserInfoManager and shows a sign dialog. From that dialog, reaching the
 * rewarded ad's skip callback sends a double-sign request and shows a result dialog, while
 * cancelling hands back the info and preloads an interstitial ad.
 */
package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import core.base.common.AdIdBean
import core.base.common.Constants
import core.base.data.bean.EarnInfoBean
import core.base.data.bean.RewardInfoBean
import core.base.data.bean.SignInfoBean
import core.base.user.UserInfoManager
import core.base.net.repository.ConfigRepository
import core.base.net.repository.RewardRepository
import core.base.net.repository.SignRepository
import core.base.util.LoadingHelper
import core.base.util.SpHelper
import core.base.util.ToastUtils
import core.base.date.DateUtils

class LuckFragmentPresenter(context: Context) : BasePresenter(context) {

    private val rewardApi = RewardRepository(context)

    private val signApi = SignRepository(context)

    /**
     * startSign uses this repository for the doSign call, while signApi only fetches the sign
     * info.
     */
    private val lotteryApi = ConfigRepository(context)

    /**
     * 加载奖励信息
     */
    fun loadRewardInfo(activity: Activity?, onSuccess: (data: RewardInfoBean) -> Unit) {
        if(activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        // Unlike the scratch-card loader, this one is shown on every call, and both completion
        // paths dismiss it.
        LoadingHelper.instance.show(activity, "数据加载中")
        val params = HashMap<String, Any>()
        rewardApi.getRewardInfo(params).subscribe(
            {
                // Data goes to onSuccess only on a success code. onSuccess runs before the loader
                // is dismissed.
                if (it.code == "200") {
                    onSuccess(it.data)
                } else {
                    ToastUtils.show(context, it.message)
                }
                LoadingHelper.instance.dismiss()
            },
            {
                ToastUtils.show(context, Constants.NETWORK_ERROR)
                LoadingHelper.instance.dismiss()
            }
        )
    }

    /**
     * 打开金币
     * pointType
     * pointNum
     * pointRatio
     * extraNum 额外增加金币
     */
    fun showReceivePoint(
        activity: Activity?,
        pointType: Int,
        pointNum: Int,
        pointRatio: Float,
        extraNum: Int,
        onSuccess: () -> Unit
    ) {
        if(activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        // pointRatio is passed on as the ratio argument, and method is always an empty string
        // here.
        commonReceivePoint(
            activity = activity,
            method = "",
            isLoading = false,
            pointType = pointType,
            pointNum = pointNum,
            ratio = pointRatio,
            extraNum = extraNum
        )
        // onSuccess runs right after commonReceivePoint returns, without waiting on any result it
        // reports.
        onSuccess()
    }

    /**
     * 签到逻辑
     */
    fun startSign(activity: Activity?, onSuccess: (signBean: SignInfoBean) -> Unit) {
        // There is no activity check before this request, so with a null activity the sign request
        // still runs and coins are saved before the error toast appears.
        signApi.getSignInfo(HashMap())
            .subscribe({ signResponse ->
                val signBean = signResponse.data
                // The stored date acts as a once-per-day guard: it is written only after doSign
                // succeeds, so a failed sign leaves it unchanged and the next call tries again.
                // When it matches today, the fetched info goes to onSuccess unchanged and no
                // dialog is shown.
                if (SpHelper.instance.get(context,"sign:lastDate") == DateUtils.instance.today()) {
                    onSuccess(signBean)
                } else {
                    lotteryApi.doSign()
                        .subscribe({ signResultResponse ->
                            SpHelper.instance.put(context, "sign:lastDate", DateUtils.instance.today())
                            val signResultBean = signResultResponse.data

                            //自增签到天数
                            var signDays = signBean.signDays
                            // Both counters are raised: the local copy sets the dialog's day label
                            // and the bean's field is what onSuccess later receives. For example,
                            // a server signDays of 3 shows day 4 and callers get 4.
                            signBean.signDays += 1
                            signDays += 1

                            //修改金币数量
                            val userInfo = UserInfoManager.instance.getUserInfo(context)
                            // The response's pointNum and ratio replace the cached values rather
                            // than adding to them, and the whole user info object is then saved.
                            userInfo.coins = signResultBean.pointNum
                            userInfo.ratio = signResultBean.ratio
                            UserInfoManager.instance.saveUserInfo(context,userInfo)

                            if(activity == null) {
                                ToastUtils.show(context, Constants.NETWORK_ERROR)
                                return@subscribe
                            }

                            //签到弹框
                           DialogHelper.instance.showSignDialog(
                               activity = activity,
                               day = signDays,
                               type = signResultBean.pointType,
                               onSuccess = { signDialog ->
                                   //双倍签到
                                   if(activity == null) {
                                       ToastUtils.show(context, Constants.NETWORK_ERROR)
                                       return@showSignDialog
                                   }
                                   val mAdManager = AdBaseManager.instance
                                   mAdManager.startRewardAd(
                                       AdIdBean.rewardVideo,
                                       activity,
                                       onAdSkip = {
                                           //双倍签到
                                           helper.doubleSign(signBean.doubleSignedSecret)
                                               .subscribe({
                                                   // This runs only when the double-sign request
                                                   // succeeds; on error only a toast appears and the
                                                   // sign dialog stays open. onAdClose is empty, so
                                                   // closing the ad early also leaves the dialog open
                                                   // and calls nothing.
                                                   signDialog.dismiss()
                                                   val response = it.data
                                                   // The same userInfo object from the first sign is
                                                   // updated again and saved, so coins and ratio now
                                                   // hold the double-sign response.
                                                   userInfo.coins = response.pointNum
                                                   userInfo.ratio = response.ratio
                                                   UserInfoManager.instance.saveUserInfo(context,userInfo)
                                                   // The bean is marked as signed before it reaches
                                                   // onSuccess on this path.
                                                   signBean.signed = 1
                                                   if(activity == null) {
                                                       ToastUtils.show(context, Constants.NETWORK_ERROR)
                                                       return@subscribe
                                                   }
                                                   DialogHelper.instance.showCommonDialog(
                                                       activity,
                                                       false,
                                                       response.pointType,
                                                       response.pointNum,
                                                       response.ratio,
                                                       onReceiveBack = {
                                                           if(activity == null) {
                                                               // Pressing receive on the result dialog preloads an
                                                               // interstitial ad, as the cancel path also does.
                                                               ToastUtils.show(context, Constants.NETWORK_ERROR)
                                                               return@showCommonDialog
                                                           }
                                                           AdBaseManager.instance.preloadInsertAd(
                                                               AdIdBean.normalInsert,
                                                               activity
                                                           )
}
                                                   )
                                                   // onSuccess is called right after the result dialog
                                                   // is shown, not when it closes, and it is never
                                                   // called from this branch when the double-sign
                                                   // request fails.
                                                   onSuccess(signBean)
                                               },{
                                                   ToastUtils.show(context, Constants.NETWORK_ERROR)
                                               })
                                       },
                                       onAdClose = {

                                       }
                                   )
                               },
                               onCancel = {
                                   onSuccess(signBean)
                                   if(activity == null) {
                                       // onSuccess has already run by this point, so callers
                                       // receive the updated bean even when no interstitial is
                                       // preloaded.
                                       ToastUtils.show(context, Constants.NETWORK_ERROR)
                                       return@showSignDialog
                                   }
                                   val mAdManager = AdBaseManager.instance
                                   mAdManager.preloadInsertAd(
                                       AdIdBean.normalInsert,
                                       activity
                                   )
                               }
                           )
                        }, { ToastUtils.show(context, Constants.NETWORK_ERROR) })
                }
            }, { ToastUtils.show(context, Constants.NETWORK_ERROR) })
    }

    /**
     * 获取可赚取奖励
     */
    fun loadEarnInfo(activity: Activity?, onSuccess: (EarnInfoBean) -> Unit, onError: () -> Unit) {
        if(activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        val params = hashMapOf<String, Any>()
        rewardApi.getEarnInfo(params).subscribe(
            {
                if (it.code == "200") {
                    onSuccess(it.data)
                } else {
                    // Here onError runs before the toast, the reverse order of the other handlers,
                    // and no loader is shown or dismissed.
                    onError()
                    ToastUtils.show(context, it.message)
                }
            },
            {
                onError()
                ToastUtils.show(context, Constants.NETWORK_ERROR)
            }
        )
    }
}
