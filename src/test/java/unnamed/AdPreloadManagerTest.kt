/*
 * Robolectric tests of AdPreloadManager after GroMoreInitializer.init. Show mode 1 lets a
 * preloaded reward ad be polled, and mode 2 leaves both queues empty. Idling the main looper lets
 * posted loads and callbacks run before the checks.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdPreloadManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun preloadedRewardVideoShownEndsInOneReward() {
        GroMoreInitializer.init(activity)
        AdPreloadManager.setAdShowMode(1)
        AdPreloadManager.preloadRewardAd(activity)
        shadowOf(Looper.getMainLooper()).idle()

        var rewards = 0
        val ad = AdPreloadManager.pollRewardAd()!!
        ad.setRewardAdListener(object : RewardVideoAdListener {
            override fun onVideoPlayFinish() {
                rewards++
            }
        })
        // Showing the polled ad must call onVideoPlayFinish exactly once, as counted in rewards.
        ad.showRewardAd(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, rewards)
    }

    @Test
    fun adsSwitchedOffLoadNone() {
        GroMoreInitializer.init(activity)
        // Mode 2 switches ads off, so neither preload puts an ad in its queue.
        AdPreloadManager.setAdShowMode(2)
        AdPreloadManager.preloadRewardAd(activity)
        AdPreloadManager.preloadInterstitialAd(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AdPreloadManager.pollRewardAd())
        assertNull(AdPreloadManager.pollInterstitialAd())
    }
}
