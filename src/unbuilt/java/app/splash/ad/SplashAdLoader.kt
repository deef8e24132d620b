/*
 * Loads a splash ad from one of two ad SDKs, chosen by a channel string, and sends a tracking
 * event before each request. loadAd is the entry point. Channel "0" skips straight to the
 * listener. Channel "1" builds a CSJ ad slot from configured ids and the user id. Channel "3"
 * creates a GDT SplashAD, fetches it without showing it, and hands it to the shared adHolder.
 */
package app.splash.ad

import android.app.Activity
import app.crash.AdEvent
import app.crash.AdTracker
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.splash.SplashAD

object SplashAdLoader {
    /**
     * One holder is shared by every GDT load, and each call to loadGdtSplash passes its new ad to
     * setAd.
     */
    val adHolder = SplashAdCallback.AdHolder()
    fun createAdNative2(activity: Activity): TTAdNative {
        return AdManagerHolder.adManager().createAdNative(activity)
    }

    fun loadGdtSplash(activity: Activity, listener: SplashAdListener2) {
        val splashAD = SplashAD(
            activity,
            AdManagerHolder.slotIds().gdtPosId(),
            SplashAdCallback(adHolder, listener),
            3600
        )
        //记录上报
        AdTracker.instance.track(AdEvent("3", 0))
        // The ad is fetched only; the SplashAdCallback built above reports the result to the
        // listener.
        splashAD.fetchAdOnly()
        adHolder.setAd(splashAD)
    }


    fun loadCsjSplash(userId: String, activity: Activity, listener: SplashAdListener2) {
        val adNative = createAdNative2(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(AdManagerHolder.slotIds().ttSlotId())
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setUserID(userId)
            .build()
        //记录上报
        AdTracker.instance.track(AdEvent("1", 0))
        adNative.loadSplashAd(
            adSlot,
            TtSplashCallback(listener),
            3600
        )

    }


    /**
     * Any channel value other than "0", "1" or "3" matches no branch, so the listener gets no
     * callback at all.
     */
    fun loadAd(adChannel: String, userId: String, activity: Activity, listener: SplashAdListener2) {
        when (adChannel) {
            "0" -> listener.onAdSkip()
            "1" -> loadCsjSplash(userId, activity, listener)
            "3" -> loadGdtSplash(activity, listener)
        }
    }

    interface SplashAdListener2 {
        fun onAdLoaded(adType: SplashAdWrapper)
        fun onAdLoadFailed()
        fun onAdShow()
        fun onAdClick()
        fun onAdSkip()
        fun onAdInfo(key: String, value: String)
        fun onTimeOut()
    }
}
