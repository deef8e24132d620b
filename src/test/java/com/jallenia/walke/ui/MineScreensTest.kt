/*
 * Drives the withdraw, settings and mine screens against a local WalkerServer whose port is
 * written into baseUrl before each test. Each test starts logged out with an empty UserBean. It
 * then sets up the stored user and ad state it needs, runs a screen through Robolectric and checks
 * the screen, the stored user and the server's records. Ads and the user store are shared across
 * the process, so setup and teardown reset them.
 */
package com.jallenia.walke.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.happy.walker.R
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.baseUrl
import com.jallenia.base.data.net.execute
import com.jallenia.walke.ui.activity.SettingActivity
import com.jallenia.walke.ui.activity.WithDrawActivity
import com.jallenia.walke.ui.fragment.MineFragment
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.wxapi.WechatApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.WalkerServer
import unnamed.AdPreloadManager
import unnamed.AppManager
import unnamed.GroMoreInitializer
import unnamed.KeyValueStore
import unnamed.UserStore

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started fresh in start() on a free port and stopped in stop(); tests read its state, such as
     * withdrawals and users by token.
     */
    private val server = WalkerServer()

    @Before
    fun start() {
        // Port 0 lets the server pick a free port; the URL must be set before any request is made.
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
        UserStore.saveToken(app, "")
        UserStore.saveUserInfo(app, UserBean())
    }

    @After
    fun stop() {
        server.stop()
        // preloaded videos sit in a static queue that outlives the test
        while (AdPreloadManager.pollRewardAd() != null) {}
    }

    /**
     * Unlike the shared waitFor, this runs only tasks that are already due and does not advance
     * the looper clock; it gives up after 100 rounds.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun firstWithdrawWithWechatBoundReachesTheServerOnceAfterTheVideo() = runBlocking {
        // A new tourist account gives a real server token, so the withdraw request is tied to a
        // known server user.
        val token = (execute { api.doRegisterTourist(HashMap()) } as Result.Success).data.token
        UserStore.saveToken(app, token)
        // 3200 points covers one withdrawal, and a limit of 0 minutes means there is no waiting
        // countdown.
        server.userByToken(token).apply { point = 3200; withdrawLimitMinutes = 0 }
        WechatApi.onAuth("openid-1") // WeChat's answer, as the WeChat entry screen hands it on
        // The binding reaches the store only after the request returns, so the test waits for it
        // before opening the screen.
        idleUntil { UserStore.getUserInfo(app).bindWechat == 1 }
        GroMoreInitializer.init(app)
        // Ad mode 1 makes the withdraw go through a reward video; the video is preloaded once the
        // screen exists.
        AdPreloadManager.setAdShowMode(1)
        val activity = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        AdPreloadManager.preloadRewardAd(activity)
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.tv_withdraw_button).performClick()
        // The dialog's A button starts the video, and the withdraw request is sent after it.
        ShadowDialog.getLatestDialog().findViewById<View>(com.jallenia.base.R.id.A).performClick()
        idleUntil { UserStore.getUserInfo(app).hasWithdraw == 1 }
        assertEquals(listOf(0.3f), server.withdrawals.map { it["amount"] })
        // 3200 − 200 means the 0.3 withdrawal cost 3000 points; the new balance is stored and
        // shown on the screen.
        assertEquals(200, UserStore.getUserInfo(app).point)
        assertEquals("200", activity.findViewById<TextView>(R.id.tv_withdraw_gold).text.toString())

        Thread.sleep(600) // past the click throttle
        activity.findViewById<View>(R.id.tv_withdraw_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With 200 points left, the second tap gets the not-enough-gold toast and sends no
        // request.
        assertEquals("所需金币不足", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.withdrawals.size)
    }

    @Test
    fun newUserWaitsOutTheWithdrawCountdown() {
        // A limit of 10 minutes means the countdown is shown in place of the withdraw button.
        UserStore.saveUserInfo(app, UserBean().apply { id = 9; point = 5000; withdrawLimitMinutes = 10 })
        val controller = Robolectric.buildActivity(WithDrawActivity::class.java).setup()
        val countdown = controller.get().findViewById<TextView>(R.id.tv_countdown_button)
        idleUntil { countdown.visibility == View.VISIBLE }
        // Either 10:00 or 09:59 is accepted, depending on whether a tick has passed before the
        // check.
        assertTrue(countdown.text.toString(), countdown.text.matches(Regex("(09:59|10:00)后可提现")))
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.tv_withdraw_button).visibility)
        controller.pause()
    }

    @Test
    fun logoutClearsTheAccountAndReopensMain() {
        UserStore.saveToken(app, "t1")
        UserStore.saveUserInfo(app, UserBean().apply { valid = 1; token = "t1" })
        // Registers AppManager for lifecycle callbacks before the settings screen is built, so
        // that screen is tracked.
        app.registerActivityLifecycleCallbacks(AppManager)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        setting.findViewById<View>(R.id.tv_login_out).performClick()
        assertEquals("", UserStore.getToken(app))
        // The token is cleared both through UserStore and under the raw key user_token.
        assertEquals("", KeyValueStore.get(app, "user_token"))
        assertEquals(0, UserStore.getUserInfo(app).valid)
        assertTrue(setting.isFinishing)
        // Logout finishes settings and starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
    }

    @Test
    fun mineTabShowsPointsAndInviteCodeFromTheStore() {
        UserStore.saveUserInfo(app, UserBean().apply { valid = 1; point = 123456; money = 12.3f; inviteCode = "100007" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clears the main screen's own content, so the ids found below come only from the added
        // MineFragment.
        main.findViewById<android.view.ViewGroup>(android.R.id.content).removeAllViews()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // 123456 is shown with a thousands separator.
        assertEquals("123,456", main.findViewById<TextView>(R.id.tv_before_total_income).text.toString())
        assertEquals("邀请码：100007", main.findViewById<TextView>(R.id.tv_invite_code).text.toString())
        main.findViewById<View>(R.id.tv_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("100007", clip.getItemAt(0).text.toString())
    }
}
