/*
 * Provides TabTest and uses it to check the luck wheel's draws. TabTest registers a tourist on a
 * local WalkerServer, sets up MainActivity, sets up the ad SDK and preloads a reward video. Its
 * open() swaps the tab under test into the content view, until() advances the looper clock while
 * polling, and user() reads the server's record for the stored token. Teardown destroys the
 * activity, stops the server and empties the ad queues. LuckFragmentTest runs the free draws, a
 * video draw and the cooldown, then checks the server's wheel info.
 */
package com.jallenia.walke.ui.fragment

import android.os.Looper
import android.widget.TextView
import com.happy.walker.R
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.baseUrl
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.walke.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.WalkerServer
import unnamed.AdPreloadManager
import unnamed.GroMoreInitializer
import unnamed.UserStore
import java.time.Duration

/** 主界面的页签放进 MainActivity，服务端替身在本机。 */
open class TabTest {
    val server = WalkerServer()
    /**
     * Only built here; its lifecycle starts in login() once the user is stored.
     */
    val host = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity get() = host.get()

    @Before
    fun login() {
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
        val user = (runBlocking { execute { getApi().doRegisterTourist(HashMap()) } } as Result.Success).data
        UserStore.saveToken(RuntimeEnvironment.getApplication(), user.token)
        UserStore.saveUserInfo(RuntimeEnvironment.getApplication(), user)
        // Set up after the user is saved, so the screens start logged in; the ad SDK and the
        // preload come next because they need the activity.
        host.setup()
        GroMoreInitializer.init(activity)
        AdPreloadManager.setAdShowMode(1)
        AdPreloadManager.preloadRewardAd(activity)
    }

    @After
    fun stop() {
        // Destroyed before the server stops; the idle then runs any posted work before the static
        // ad queues are emptied.
        host.destroy()
        server.stop()
        shadowOf(Looper.getMainLooper()).idle()
        while (AdPreloadManager.pollRewardAd() != null || AdPreloadManager.pollInterstitialAd() != null) Unit
    }

    /** 页签单独放进 MainActivity，移走主界面的页签，查找的控件只来自它。 */
    fun open(fragment: androidx.fragment.app.Fragment) {
        activity.findViewById<android.view.ViewGroup>(android.R.id.content).removeAllViews()
        // commitNow attaches the fragment at once, so its views can be found right away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    fun until(ok: () -> Boolean) {
        repeat(100) {
            // Each round moves the main looper clock on by 500 ms, so timers and posted delays
            // fire; up to 100 rounds, then fail().
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (ok()) return
            Thread.sleep(30)
        }
        fail()
    }

    /**
     * Looks up the server's record for the token in the store.
     */
    fun user() = server.userByToken(UserStore.getToken(activity))
}

@RunWith(RobolectricTestRunner::class)
class LuckFragmentTest : TabTest() {
    @Test
    fun threeFreeDrawsThenAVideoDrawThenTheCoolDown() {
        open(LuckFragment.newInstance())
        val count = activity.findViewById<TextView>(R.id.tv_des_item8)
        val wheel = activity.findViewById<android.view.View>(R.id.rl_item8)
        until { count.text == "剩余3次" }
        // Exactly one view is in the ad container.
        assertEquals(1, activity.findViewById<android.view.ViewGroup>(R.id.ll_ad_content).childCount)
        // Three free draws count down to 0, shown as get-more-draws; the fourth tap plays the
        // video, which grants one draw.
        for (left in listOf("剩余2次", "剩余1次", "获取次数", "剩余1次")) {
            wheel.performClick()
            until { count.text == left }
        }
        wheel.performClick()
        // Using the video draw starts a cooldown shown as 02:ss or 03:ss.
        until { Regex("0[23]:\\d\\d").matches(count.text) }
        wheel.performClick()
        // A tap during the cooldown is allowed to settle for three looper seconds before the
        // server is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val info = (runBlocking { execute { api.turntableInfo(HashMap()) } } as Result.Success).data
        assertEquals(6, info.todayLeftNumber)
        assertTrue(info.timeSlot > 0)
        // The stored balance must match the server's after every draw.
        assertEquals(user().point, UserStore.getUserInfo(activity).point)
    }
}
