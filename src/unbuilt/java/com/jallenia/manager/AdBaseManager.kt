/*
 * Requests ads from a server and hands the returned data string to the SDK manager for each ad
 * slot: feed, interstitial, rewarded video and splash. The feed, interstitial and rewarded start
 * calls, and the interstitial preload, all write into one shared requestParams map, send it with
 * AdRequest, and act only when the reply code is "200". reportAdResult takes an AdRequestBean and,
 * on status -1, sends it to a per-slot fallback. That fallback reports the failure and loads or
 * shows the ad again from the server's reply. Loading flags on InsertAdManager and RewardAdManager
 * block repeat taps and are cleared on the failure paths.
 */
package com.jallenia.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import lib.ads.error.ErrorReporter
import lib.ads.http.request.AdRequest
import lib.ads.listener.FeedAdListener
import lib.ads.listener.InsertAdListener
import lib.ads.listener.RewardAdListener
import lib.ads.listener.SplashAdListener
import lib.ads.manager.AdManagerHolder
import lib.ads.manager.InsertAdManager
import lib.ads.manager.RewardAdManager
import lib.ads.manager.SplashAdManager
import lib.ads.model.bean.AdRequestBean
import lib.ads.util.ToastUtils
import java.util.UUID

class AdBaseManager {

    /**
     * Shared by startAd, preloadInsertAd, startInsertAd and startRewardAd, which each overwrite
     * the same five keys before sending, so its contents always reflect the most recent of those
     * calls.
     */
    private val requestParams: HashMap<String, String> = hashMapOf()

    companion object {
        // 类第一次加载时创建的单例
        val instance: AdBaseManager = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        /**
         * Built eagerly once, when the holder object is first initialized, and returned unchanged
         * by every getInstance call.
         */
        private val instance = AdBaseManager()

        fun getInstance(): AdBaseManager {
            return instance
        }
    }

    /**
     * 按请求状态处理广告结果，失败时按广告位走兜底流程
     */
    fun reportAdResult(adRequestBean: AdRequestBean) {
        // Only status -1 leads to another call; a status other than 1, -1 or 2 matches no branch
        // and nothing happens.
        when {
            adRequestBean.status == 1 -> {
                var map = HashMap<String, String>()
                map["adPosition"] = adRequestBean.adPosition
                map["adId"] = adRequestBean.adId
                map["requestId"] = adRequestBean.requestId
                map["success"] = adRequestBean.status.toString()
                map["errorMsg"] = ""
                map["errorCode"] = adRequestBean.errorCode.toString()
            }
            // An adPosition outside "1" to "4" matches no inner branch, so the failure is only
            // logged.
            adRequestBean.status == -1 -> {
                Log.e("zf----adErrorMsg", adRequestBean.errorMsg)
                // Cleared after logging, so the fallback methods below put an empty errorMsg into
                // the map they send.
                adRequestBean.errorMsg = ""
                // 广告位：1开屏，2激励视频，3插屏，4信息流
                when (adRequestBean.adPosition) {
                    "1" -> {
                        skipAd(adRequestBean)
                    }
                    "2" -> {
                        reportRewardError(adRequestBean)
                    }
                    "3" -> {
                        reportInsertError(adRequestBean)
                    }
                    "4" -> {
                        reportFeedError(adRequestBean)
                    }
                }
            }
            adRequestBean.status == 2 -> {
                var map = HashMap<String, String>()
                map["adPosition"] = adRequestBean.adPosition
                map["adId"] = adRequestBean.adId
                map["requestId"] = adRequestBean.requestId
                map["success"] = adRequestBean.status.toString()
                // A status of 2 records "click" as errorMsg and a fixed "0" errorCode instead of
                // the bean's own code.
                map["errorMsg"] = "click"
                map["errorCode"] = "0"
            }
        }
    }

    /**
     * 销毁已加载的广告并清空引用
     */
    fun destroyAds() {
        // Each reference is destroyed and then set to null, so a second call finds null and the
        // safe calls skip it.
        AdManagerHolder.getInstance().ttAd?.destroy()
        AdManagerHolder.getInstance().ttAd = null
        AdManagerHolder.getInstance().nativeAd?.destroy()
        AdManagerHolder.getInstance().nativeAd = null
        RewardAdManager.getInstance().rewardAd?.destory()
        RewardAdManager.getInstance().rewardAd = null
    }

    /**
     * Returns the live shared map, not a copy, so later start calls change what the caller holds.
     */
    fun getRequestParams(): HashMap<String, String> {
        return requestParams
    }


    /**
     * 适用于页面信息流处，onSuccess在广告展示后回调
     *
     */
    @SuppressLint("CheckResult")
    fun startAd(activity: Activity,adId:String,viewGroup:ViewGroup,onSuccess: () -> Unit = {}) {
        requestParams["adPosition"] = "4"
        requestParams["adId"] = adId
        // The same requestId is sent to the server and passed to the show call, so both carry one
        // id for this request.
        val requestId = UUID.randomUUID().toString()
        requestParams["requestId"] = requestId
        requestParams["success"] = "0"
        requestParams["errorCode"] = "0"

        AdRequest(activity)
            .setParams(requestParams)
            .execute({
                // Only code "200" leads to showing the ad. Other codes and the error lambda do
                // nothing, so onSuccess is never invoked on those paths.
                if (it.code == "200"){
                    // adId.toInt() throws NumberFormatException for a non-numeric id, and the cast
                    // throws ClassCastException if data is not a String.
                    AdManagerHolder.getInstance().showFeedAd(activity,viewGroup,adId.toInt(),requestId,it.data as String,object :
                        FeedAdListener{
                        override fun onAdShow() {
                            onSuccess.invoke()
                        }
                    })
                }
            },{

            })
    }


    /**
     * 请求并加载插屏广告，不处理回调
     */
    @SuppressLint("CheckResult")
    fun preloadInsertAd(adId: String,activity: Activity) {
        // Same request as startInsertAd, but the loading flag is neither checked nor set, and the
        // listener overrides nothing.
        requestParams["adPosition"] = "3"
        requestParams["adId"] = adId
        val requestId = UUID.randomUUID().toString()
        requestParams["requestId"] = requestId
        requestParams["success"] = "0"
        requestParams["errorCode"] = "0"

        AdRequest(activity)
            .setParams(requestParams)
            .execute({
                if (it.code == "200"){
                    InsertAdManager.getInstance().loadInsertAd(activity,adId.toInt(),requestId,it.data as String,object :
                        InsertAdListener {

                    })
                }
            },{

            })
    }

    /**
     * 插屏，onClose关闭后的回调，inValid失效时的回调
     */
    @SuppressLint("CheckResult")
    fun startInsertAd(adId: String,activity: Activity,onClose: () -> Unit,inValid: () -> Unit = {}) {
        // Returns early only when the flag is set and the last show was less than showInterval ms
        // ago. For example, with a 30000 ms interval, a show 10000 ms ago returns here. A show
        // 40000 ms ago proceeds even though the flag is still true.
        if (InsertAdManager.getInstance().isLoadingInsert()) {
            if (System.currentTimeMillis() - InsertAdManager.getInstance()
                    .lastShowTime() < InsertAdManager.getInstance().showInterval() ) {
                return
            }
        }
        // Set before the request is sent. This method clears it again only on a non-200 reply or a
        // request error; on the "200" path it stays set here.
        InsertAdManager.getInstance().setLoadingInsert(true)
        requestParams["adPosition"] = "3"
        requestParams["adId"] = adId
        val requestId = UUID.randomUUID().toString()
        requestParams["requestId"] = requestId
        requestParams["success"] = "0"
        requestParams["errorCode"] = "0"

        AdRequest(activity)
            .setParams(requestParams)
            .execute({
                if (it.code == "200"){
                    InsertAdManager.getInstance().loadInsertAd(activity,adId.toInt(),requestId,it.data as String,object :
                        InsertAdListener {
                        override fun onClose() {
                            onClose.invoke()
                        }

                        override fun onInvalid() {
                            inValid.invoke()
                        }
                    })
                } else {
                    // inValid runs before the flag is cleared, so a callback that immediately
                    // calls startInsertAd again still sees the flag set.
                    inValid.invoke()
                    InsertAdManager.getInstance().setLoadingInsert(false)
                }
            },{
                inValid.invoke()
                InsertAdManager.getInstance().setLoadingInsert(false)
                ErrorReporter.getInstance().report(activity, it)
            })
    }

    /**
     * 信息流失败时上报并兜底加载
     */
    @SuppressLint("CheckResult")
    fun reportFeedError(adRequestBean: AdRequestBean) {
        // Reuses the failed request's adId and requestId, with success "-1", so the report refers
        // to the same request.
        var map = HashMap<String, String>()
        map["adPosition"] = "4"
        map["adId"] = adRequestBean.adId
        map["requestId"] = adRequestBean.requestId
        map["success"] = "-1"
        map["errorMsg"] = adRequestBean.errorMsg
        map["errorCode"] = adRequestBean.errorCode.toString()

        AdRequest(adRequestBean.activity)
            .setParams(map)
            .execute({
                // On "200" the fallback ad is shown in the bean's viewGroup with the bean's
                // listener. "10055" only toasts, and other codes and request errors do nothing,
                // unlike the interstitial and reward fallbacks.
                if (it.code == "200"){
                    AdManagerHolder.getInstance().showFeedAd(adRequestBean.activity,adRequestBean.viewGroup,adRequestBean.adId.toInt(),adRequestBean.requestId,
                        it.data as String,adRequestBean.showFeedListener)
                } else if (it.code == "10055") {
                    ToastUtils.show(adRequestBean.activity, "信息流兜底失败了")
                }
            },{

            })
    }

    /**
     * 插屏失败时上报并兜底加载
     */
    @SuppressLint("CheckResult")
    fun reportInsertError(adRequestBean: AdRequestBean) {
        var map = HashMap<String, String>()
        map["adPosition"] = "3"
        map["adId"] = adRequestBean.adId
        map["requestId"] = adRequestBean.requestId
        map["success"] = "-1"
        map["errorMsg"] = adRequestBean.errorMsg
        map["errorCode"] = adRequestBean.errorCode.toString()

        AdRequest(adRequestBean.activity)
            .setParams(map)
            .execute({
                if (it.code == "200"){
                    // The fallback load reuses the bean's insertListener, so that listener
                    // receives the callbacks of the retried ad.
                    InsertAdManager.getInstance().loadInsertAd(adRequestBean.activity,adRequestBean.adId.toInt(),adRequestBean.requestId,
                        it.data as String,adRequestBean.insertListener)
                } else if (it.code == "10055") {
                    ToastUtils.show(adRequestBean.activity, "插屏兜底失败了")
                    // On "10055" the flag is cleared and insertListener.onInvalid is called. Other
                    // non-200 codes do neither.
                    InsertAdManager.getInstance().setLoadingInsert(false)
                    adRequestBean.insertListener.onInvalid()
                }
            },{
                adRequestBean.insertListener.onInvalid()
                ErrorReporter.getInstance().report(adRequestBean.activity, it)
                InsertAdManager.getInstance().setLoadingInsert(false)
            })
    }

    /**
     * 激励视频失败时上报并兜底加载
     */
    @SuppressLint("CheckResult")
    fun reportRewardError(adRequestBean: AdRequestBean) {
        var map = HashMap<String, String>()
        map["adPosition"] = "2"
        map["adId"] = adRequestBean.adId
        map["requestId"] = adRequestBean.requestId
        map["success"] = "-1"
        map["errorMsg"] = adRequestBean.errorMsg
        map["errorCode"] = adRequestBean.errorCode.toString()

        AdRequest(adRequestBean.activity)
            .setParams(map)
            .execute({
                if (it.code == "200"){
                    // The fallback load reuses the bean's rewardListener, so that listener
                    // receives the callbacks of the retried video.
                    RewardAdManager.getInstance().loadRewardAd(adRequestBean.activity,adRequestBean.adId.toInt(),adRequestBean.requestId,
                        it.data as String,adRequestBean.rewardListener)
                } else if (it.code == "10055") {
                    ToastUtils.show(adRequestBean.activity, "激励视频兜底失败了")
                    // On "10055" the flag is cleared and rewardListener.onInvalid is called. Other
                    // non-200 codes leave both to the 3000 ms reset in startRewardAd.
                    RewardAdManager.getInstance().setLoadingReward(false)
                    adRequestBean.rewardListener.onInvalid()
                }
            },{
                adRequestBean.rewardListener.onInvalid()
                ErrorReporter.getInstance().report(adRequestBean.activity, it)
                RewardAdManager.getInstance().setLoadingReward(false)
            })
    }

    /**
     * 开屏页面使用，失败后跳过开屏页
     */
    fun skipAd(adRequestBean: AdRequestBean) {
        // Splash failures send no report request; the bean's skip listener is called directly.
        adRequestBean.skipListener.onAdSkip();
    }

    /**
     * 激励视频显示，onReward观看完回调
     */
    @SuppressLint("CheckResult")
    fun startRewardAd(adId: String, activity: Activity, onReward: () -> Unit,inValid: () -> Unit = {}) {
        //防抖
        if (RewardAdManager.getInstance().isLoadingReward()) {
            // Unlike startInsertAd, any call while the flag is set returns, however long ago the
            // last attempt was.
            ToastUtils.show(activity, "加载中，无需重复点击~")
            return
        }
        RewardAdManager.getInstance().setLoadingReward(true)
        ToastUtils.show(activity, "加载中，请稍后")
        requestParams["adPosition"] = "2"
        requestParams["adId"] = adId
        val requestId = UUID.randomUUID().toString()
        requestParams["requestId"] = requestId
        requestParams["success"] = "0"
        requestParams["errorCode"] = "0"
        AdRequest(activity)
            .setParams(requestParams)
            .execute({
                // A non-200 reply neither calls inValid nor clears the flag here; only the delayed
                // reset below clears it.
                if (it.code == "200"){
                    RewardAdManager.getInstance().loadRewardAd(activity,adId.toInt(),requestId,it.data as String,object :
                        RewardAdListener {
                        override fun onInvalid() {
                            inValid.invoke()
                        }

                        override fun onVideoComplete() {
                            onReward.invoke()
                        }

                    })
                }

            },{
                // A request error runs inValid before clearing the flag, as in startInsertAd.
                inValid.invoke()
                ErrorReporter.getInstance().report(activity, it)
                RewardAdManager.getInstance().setLoadingReward(false)
            })


        // Scheduled right after the request is sent and runs whatever the outcome. A tap at 3.5 s
        // therefore starts a new request, even if the first is still loading.
        Handler(Looper.getMainLooper()).postDelayed({
            // 3秒后重置加载状态
            RewardAdManager.getInstance().setLoadingReward(false)
        }, 3000)

    }

    /**
     * 开屏页面使用
     */
    @SuppressLint("CheckResult")
    fun loadSplashAd(adId: String, requestId: String, mSplashContainer: FrameLayout, listener: SplashAdListener) {
        // Calls SplashAdManager directly with no server request, so requestParams is left
        // unchanged. adId must parse as an Int.
        SplashAdManager.getInstance().showSplash(mSplashContainer,adId.toInt(),requestId,"1",listener)
    }


}
