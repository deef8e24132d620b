// Stand-in for the GroMore ad SDK's rewarded video: it loads at once with no network; shown, it
// reports shown, played to the end, reward verified and closed, on the main thread. It grants no
// coins: the app's server does.
package com.bytedance.msdk.api.v2.ad.reward

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

class GMRewardAd(activity: Activity, adUnitId: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: GMRewardedAdListener? = null

    fun loadAd(slot: GMAdSlotRewardVideo, callback: GMRewardedAdLoadCallback) {
        handler.post {
            callback.onRewardVideoAdLoad()
            callback.onRewardVideoCached()
        }
    }

    fun setRewardAdListener(listener: GMRewardedAdListener) {
        this.listener = listener
    }

    fun showRewardAd(activity: Activity) {
        handler.post {
            listener?.run {
                onRewardedAdShow()
                onVideoComplete()
                onRewardVerify(RewardItem())
                onRewardedAdClosed()
            }
        }
    }
}

interface GMRewardedAdLoadCallback {
    fun onRewardVideoAdLoad()
    fun onRewardVideoLoadFail(adError: AdError)
    fun onRewardVideoCached()
}

interface GMRewardedAdListener {
    fun onRewardClick()
    fun onRewardVerify(rewardItem: RewardItem)
    fun onRewardedAdClosed()
    fun onRewardedAdShow()
    fun onSkippedVideo()
    fun onVideoComplete()
    fun onVideoError()
}
