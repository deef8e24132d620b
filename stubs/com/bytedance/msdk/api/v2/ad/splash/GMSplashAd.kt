// Stand-in for the GroMore ad SDK's splash ad: it loads at once with no network; shown, it puts a
// plain view into the given container, then reports shown and its end, on the main thread.
package com.bytedance.msdk.api.v2.ad.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.plainAdView
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

class GMSplashAd(activity: Activity, adUnitId: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: GMSplashAdListener? = null

    /** The ad networks asked while loading: none here. */
    val adLoadInfoList: List<String> = emptyList()

    fun setAdSplashListener(listener: GMSplashAdListener) {
        this.listener = listener
    }

    fun loadAd(slot: GMAdSlotSplash, callback: GMSplashAdLoadCallback) {
        handler.post { callback.onSplashAdLoadSuccess() }
    }

    fun showAd(container: ViewGroup) {
        container.addView(plainAdView(container.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        handler.post {
            listener?.onAdShow()
            listener?.onAdDismiss()
        }
    }

    /** Drops the callbacks still pending. */
    fun destroy() = handler.removeCallbacksAndMessages(null)
}

interface GMSplashAdLoadCallback {
    fun onAdLoadTimeout()
    fun onSplashAdLoadFail(adError: AdError)
    fun onSplashAdLoadSuccess()
}

interface GMSplashAdListener {
    fun onAdShow()
    fun onAdShowFail(adError: AdError)
    fun onAdSkip()
    fun onAdDismiss()
    fun onAdClicked()
}
