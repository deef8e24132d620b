/*
 * Keeps in-memory first-in, first-out pools of preloaded interstitial and reward ads, along with
 * show-mode, timestamp and counter state. A preload call first checks the show mode. It then waits
 * for the mediation SDK config by re-posting itself every second on the main looper, and skips if
 * its pool already holds an ad. Otherwise it reports an event and loads a new ad whose id comes
 * from the package name. The load callback appends that ad to its pool, and a poll later takes out
 * the oldest one. Only the show mode is persisted, under a key that includes the version name.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback

object AdPreloadManager {

    private var rewardAdList = ArrayList<GMRewardAd>()
    private var interstitialAdList = ArrayList<GMInterstitialAd>()
    private var lastAdLoadTime: Long = 0
    private var lastAdShowTime: Long = 0
    private var showCount = 0
    private var clickCount = 0
    private var closeCount = 0

    private val showAdKey = "isshowad" + AppContextHolder.versionName()

    /**
     * Reads go through KeyValueStore, not this field, so the stored value decides.
     */
    private var adShowMode = 1

    fun setAdShowMode(mode: Int) {
        adShowMode = mode
        KeyValueStore.put(showAdKey, mode)
    }

    /**
     * Any stored value other than 2 counts as enabled, including the default argument 1 when
     * nothing is stored.
     */
    fun getAdShowMode(): Boolean = KeyValueStore.get(showAdKey, 1) != 2

    fun isAdShowEnabled(): Boolean = getAdShowMode()

    fun pollInterstitialAd(): GMInterstitialAd? {
        if (interstitialAdList.size == 0) return null
        val first = interstitialAdList[0]
        // Copies every element after index 0 into a new list and swaps it in. So [A, B, C] returns
        // A and leaves [B, C], while a list obtained earlier from getInterstitialAdList still
        // holds all three.
        val remaining = arrayListOf<GMInterstitialAd>()
        val lastIndex = interstitialAdList.size - 1
        if (lastIndex >= 0) {
            var i = 0
            do {
                val idx = i++
                if (idx != 0) remaining.add(interstitialAdList[idx])
            } while (idx != lastIndex)
        }
        interstitialAdList = remaining
        return first
    }

    /**
     * Same removal as pollInterstitialAd, applied to the reward pool; returns null when the pool
     * is empty.
     */
    fun pollRewardAd(): GMRewardAd? {
        if (rewardAdList.size == 0) return null
        val first = rewardAdList[0]
        val remaining = arrayListOf<GMRewardAd>()
        val lastIndex = rewardAdList.size - 1
        if (lastIndex >= 0) {
            var i = 0
            do {
                val idx = i++
                if (idx != 0) remaining.add(rewardAdList[idx])
            } while (idx != lastIndex)
        }
        rewardAdList = remaining
        return first
    }

    fun preloadInterstitialAd(activity: Activity) {
        if (!getAdShowMode()) return
        // Until the SDK config loads, this retries once a second with no limit and re-checks the
        // show mode each time, so turning ads off ends the loop. The posted lambda keeps the
        // activity reachable meanwhile.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            Handler(Looper.getMainLooper()).postDelayed({
                preloadInterstitialAd(activity)
            }, 1000L)
            return
        }
        // Only loaded ads count here, not a load still in flight, so a second call before the
        // callback fires starts another request.
        if (interstitialAdList.size > 0) return
        EventTracker.report("xcy-adRequest-insertPreload")
        val ad = GMInterstitialAd(
                activity,
                PackageUtils.getInterstitialAdId(AppContext.getContext().packageName)
        )
        val slot = AdSlotFactory.createInterstitialSlot()
        ad.loadAd(slot, InterstitialLoadCallback(ad))
    }

    fun preloadRewardAd(activity: Activity) {
        if (!getAdShowMode()) return
        if (!GMMediationAdSdk.configLoadSuccess()) {
            Handler(Looper.getMainLooper()).postDelayed({
                preloadRewardAd(activity)
            }, 1000L)
            return
        }
        if (rewardAdList.size > 0) return
        EventTracker.report("xcy-adRequest-videoPreload")
        val ad = GMRewardAd(
                activity,
                PackageUtils.getRewardAdId(AppContext.getContext().packageName)
        )
        val slot = AdSlotFactory.createRewardVideoSlot()
        ad.loadAd(slot, RewardLoadCallback(ad))
    }

    fun getRewardAdList(): ArrayList<GMRewardAd> = rewardAdList

    fun getInterstitialAdList(): ArrayList<GMInterstitialAd> = interstitialAdList

    fun getLastAdShowTime(): Long = lastAdShowTime

    /**
     * Null is ignored, and duplicates are not checked.
     */
    fun addRewardAd(ad: GMRewardAd?) {
        if (ad != null) rewardAdList.add(ad)
    }

    fun addInterstitialAd(ad: GMInterstitialAd?) {
        if (ad != null) interstitialAdList.add(ad)
    }

    fun setLastAdLoadTime(time: Long) {
        lastAdLoadTime = time
    }

    fun setLastAdShowTime(time: Long) {
        lastAdShowTime = time
    }

    fun getShowCount(): Int = showCount

    /**
     * The counters have plain setters with no increment, so callers read the value, change it and
     * write it back.
     */
    fun setShowCount(count: Int) {
        showCount = count
    }

    fun getClickCount(): Int = clickCount

    fun setClickCount(count: Int) {
        clickCount = count
    }

    fun getCloseCount(): Int = closeCount

    fun setCloseCount(count: Int) {
        closeCount = count
    }

    private class InterstitialLoadCallback(private val ad: GMInterstitialAd) : GMInterstitialAdLoadCallback {
        override fun onInterstitialLoad() {
            addInterstitialAd(ad)
        }

        /**
         * A failed load adds nothing and does not retry; the next preload call starts over.
         */
        override fun onInterstitialLoadFail(adError: AdError) {}
    }

    private class RewardLoadCallback(private val ad: GMRewardAd) : GMRewardedAdLoadCallback {
        override fun onRewardVideoLoadFail(adError: AdError) {}

        override fun onRewardVideoAdLoad() {
            // The ad joins the pool as soon as loading succeeds; onRewardVideoCached does nothing.
            addRewardAd(ad)
        }

        override fun onRewardVideoCached() {}
    }
}
