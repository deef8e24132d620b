// Stand-in for the GroMore ad SDK's interstitial ad: it loads at once with no network; shown, it
// reports shown and then closed, on the main thread.
package com.bytedance.msdk.api.v2.ad.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

class GMInterstitialAd(activity: Activity, adUnitId: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: GMInterstitialAdListener? = null

    fun loadAd(slot: GMAdSlotInterstitial, callback: GMInterstitialAdLoadCallback) {
        handler.post { callback.onInterstitialLoad() }
    }

    fun setAdInterstitialListener(listener: GMInterstitialAdListener) {
        this.listener = listener
    }

    fun showAd(activity: Activity) {
        handler.post {
            listener?.onInterstitialShow()
            listener?.onInterstitialClosed()
        }
    }
}

interface GMInterstitialAdLoadCallback {
    fun onInterstitialLoad()
    fun onInterstitialLoadFail(adError: AdError)
}

interface GMInterstitialAdListener {
    fun onInterstitialShow()
    fun onInterstitialClosed()
}
