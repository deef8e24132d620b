/*
 * Robolectric tests of the launch flow against a local WalkerServer. Each test starts the server
 * on a free port and points baseUrl at it. It then drives SplashActivity, MainActivity or
 * ThirdActivity and checks which screen each one starts. launch() keeps idling the main looper
 * until the splash starts something, because the requests finish on other threads. The user store,
 * the App flags and the AdPreloadManager lists outlive a single test, so start() and stop() reset
 * them.
 */
package com.jallenia.walke.ui.splash

import android.os.Looper
import com.jallenia.base.data.net.baseUrl
import com.jallenia.walke.App
import com.jallenia.walke.receiver.ThirdActivity
import com.jallenia.walke.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.jallenia.base.data.bean.UserBean
import server.WalkerServer
import unnamed.AdPreloadManager
import unnamed.UserStore

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = WalkerServer()

    @Before
    fun start() {
        // the user store and the app's flags live across tests: start each one logged out, in front
        App.isFromBackground = false
        UserStore.saveToken(RuntimeEnvironment.getApplication(), "")
        UserStore.saveUserInfo(RuntimeEnvironment.getApplication(), UserBean())
        // Port 0 lets the system pick a free port, and the port that start returns goes into
        // baseUrl so the app's requests reach this server.
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
    }

    @After
    fun stop() {
        server.stop()
        // Without this, ads preloaded by one test would be polled by the next one.
        AdPreloadManager.getRewardAdList().clear()
        AdPreloadManager.getInterstitialAdList().clear()
    }

    /** Runs the main looper, with the requests on their own threads, until the splash opens a screen. */
    private fun launch(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // This allows up to 100 rounds of 200 ms of looper time, about 20 s in all. The short real
        // sleep gives the request threads time to post their results.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            shadowOf(splash).nextStartedActivity?.let { return it.component!!.className }
            Thread.sleep(20)
        }
        throw AssertionError("the splash opened no screen")
    }

    @Test
    fun touristLoginAndSplashAdsLeadToMain() {
        assertEquals(MainActivity::class.java.name, launch())
        val token = UserStore.getToken(RuntimeEnvironment.getApplication())
        assertTrue(token.isNotEmpty())
        assertEquals(token, server.userByToken(token).token)
        assertTrue(AdPreloadManager.isAdShowEnabled())
    }

    @Test
    fun serverSwitchingAdsOffSkipsTheSplashAds() {
        server.config.addProperty("advertising", 2)
        assertEquals(MainActivity::class.java.name, launch())
        assertFalse(AdPreloadManager.isAdShowEnabled())
    }

    @Test
    fun comingBackFromTheBackgroundShowsTheHotSplash() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Consumes whatever setup started, so the checks below see only new starts.
        shadowOf(main.get()).nextStartedActivity
        main.recreate()   // a turned screen stops the activity, but the app stays in front
        // Recreating must not count as leaving the app, so nothing is started.
        assertEquals(null, shadowOf(main.get()).nextStartedActivity)
        // A real stop followed by a start counts as a return from the background and must open
        // FrontActivity.
        main.pause().stop()
        main.start()
        assertEquals(FrontActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationTapOpensTheSplashOnlyWhenTheMainScreenIsGone() {
        // With the main screen marked inactive, a tap opens the splash. Once the main screen is
        // active, the tap opens nothing and just finishes.
        App.setMainActive(false)
        val tap = Robolectric.buildActivity(ThirdActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(tap).nextStartedActivity.component!!.className)
        App.setMainActive(true)
        val again = Robolectric.buildActivity(ThirdActivity::class.java).setup().get()
        assertEquals(null, shadowOf(again).nextStartedActivity)
        assertTrue(again.isFinishing)
    }
}
