/*
 * Tests the idiom quiz, scratch card and clock-in screens against a local WalkerServer. Before
 * each test a new tourist is registered and stored, and ads run in mode 1. Each test starts an
 * activity and clicks or drags views, then uses the local waitFor to poll until the server or the
 * screen changes. It reads the server's point balance through the stored token. Reward ads are a
 * process-wide queue, so teardown empties it.
 */
package com.jallenia.walke.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.happy.walker.R
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.baseUrl
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.WalkerServer
import unnamed.AdCacheManager
import unnamed.AdPreloadManager
import unnamed.GroMoreInitializer
import unnamed.UserStore

@RunWith(RobolectricTestRunner::class)
class HomeCardScreensTest {
    private val server = WalkerServer()
    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var token: String

    /**
     * Order matters: the URL must point at the server before the tourist registration request, and
     * the token saved here is what every later request carries.
     */
    @Before
    fun login() = runBlocking {
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
        val user = (execute { getApi().doRegisterTourist(HashMap()) } as Result.Success).data
        token = user.token
        UserStore.saveToken(ctx, token)
        UserStore.saveUserInfo(ctx, user)
        AdPreloadManager.setAdShowMode(1)
    }

    @After
    fun stop() {
        server.stop()
        while (AdPreloadManager.pollRewardAd() != null) Unit   // ads are process-wide: leave none to later tests
    }

    /**
     * The server's own balance for this tourist; it starts at 0, which later checks rely on.
     */
    private fun serverPoint() = server.userByToken(token).point

    /**
     * It sleeps and idles only while the condition is false, up to 200 rounds of about 20 ms, then
     * asserts the condition one last time so a timeout fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(200) { if (!what()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(what())
    }

    /**
     * Looks at every shown dialog and takes the text of the last one that has this view id, or
     * null if none has it.
     */
    private fun dialogText(id: Int) =
        ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(id) }.lastOrNull()?.text?.toString()

    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * The reward video can only be preloaded after the ad SDK is set up, and idling lets the load
     * finish.
     */
    private fun preloadVideo(activity: Activity) {
        GroMoreInitializer.init(activity)
        AdPreloadManager.preloadRewardAd(activity)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the first of the four option views whose text is exactly the word; it throws if no
     * option has it.
     */
    private fun option(activity: Activity, word: String): View =
        listOf(R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4).map { activity.findViewById<TextView>(it) }
            .first { it.text == word }

    @Test
    fun rightAnswerIsPaidByTheServerAndShownInTheResultDialog() {
        val activity = start(IdiomActivity::class.java)
        waitFor { activity.findViewById<TextView>(R.id.tv_option1).text.isNotEmpty() }
        option(activity, "蛇").performClick()   // 画蛇添足 / 杯弓蛇影
        waitFor { serverPoint() > 0 && dialogText(R.id.N) != null }
        // The user started at 0, so the server's whole balance is this one answer's reward.
        assertEquals("+${serverPoint()}金币", dialogText(R.id.N))
        assertEquals(1, AdCacheManager.getAnswerCount(ctx, UserStore.getUserId(ctx)))
    }

    @Test
    fun everyTwentiethAnswerWaitsForAVideoAndEightyEndTheDay() {
        val uid = UserStore.getUserId(ctx)
        // The count is reset, then raised by 20, so the next answer lands on the 20th-answer video
        // gate.
        AdCacheManager.resetCount(ctx, uid)
        repeat(20) { AdCacheManager.preloadAd(ctx, uid) }
        val activity = start(IdiomActivity::class.java)
        preloadVideo(activity)
        waitFor { activity.findViewById<TextView>(R.id.tv_option1).text.isNotEmpty() }
        option(activity, "蛇").performClick()
        // The dialog's p button plays the video; it grants the answers instead of paying, so the
        // balance is still 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.p).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("次数已发放，请继续答题", ShadowToast.getTextOfLatestToast())
        assertEquals(0, serverPoint())
        // Lets a second of looper time pass before the answer is given again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        option(activity, "蛇").performClick()
        waitFor { serverPoint() > 0 }

        // Brings the count to 80, and the next tap meets the 80-answers-a-day limit toast.
        repeat(59) { AdCacheManager.preloadAd(ctx, uid) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.tv_option1).performClick()
        assertEquals("每日答题上限80题，请0点后继续答题", ShadowToast.getTextOfLatestToast())
    }

    /** A finger's drag, which comes as many small moves. */
    private fun scratch(card: View) {
        // Every event shares one down time and event time, and all sit at y = 40.
        val t = SystemClock.uptimeMillis()
        (listOf(MotionEvent.ACTION_DOWN to 10f) + (12..200 step 2).map { MotionEvent.ACTION_MOVE to it.toFloat() } + (MotionEvent.ACTION_UP to 200f))
            .forEach { (action, x) -> card.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 40f, 0)) }
    }

    /**
     * Draws the card into a bitmap and returns the alpha byte of the pixel at (100, 40), which
     * lies on the scratched line: 0 means the cover is cleared there, 255 means it is fully
     * opaque.
     */
    private fun coverAlpha(card: View) =
        Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888).also { card.draw(Canvas(it)) }.getPixel(100, 40) ushr 24

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun scratchedCardPaysWhatTheServerGrantedAndShowsTheRewardThenANewCover() {
        val activity = start(GuaGuaActivity::class.java)
        val count = activity.findViewById<TextView>(R.id.tv_num)
        // Waits until three cards are left for today.
        waitFor { count.text == "今日剩余刮刮卡数：3" }
        val card = activity.findViewById<View>(R.id.guagua_view)
        scratch(card)
        waitFor { serverPoint() > 0 }
        assertEquals(0, coverAlpha(card))
        // After a second the screen moves on to the next card, and the count falls to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { count.text == "今日剩余刮刮卡数：2" }
        assertEquals(serverPoint(), UserStore.getUserInfo(ctx).point)
        assertEquals("恭喜获得${serverPoint()}金币", dialogText(R.id.O))
        assertEquals(View.VISIBLE, card.visibility)
        // A new card is shown with its full cover at the same pixel.
        assertEquals(255, coverAlpha(card))
    }

    @Test
    fun scratchingACardThatNeverLoadedDoesNothing() {
        // With the server already stopped, the first card never loads; the screen shows the
        // unstable-network toast.
        server.stop()
        val activity = start(GuaGuaActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "当前网络不稳定，请重新操作" }
        scratch(activity.findViewById(R.id.guagua_view))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun videoAddsThreeCardsOnceTheLastCardCooledDown() {
        // Uses up all three cards directly on the server.
        repeat(3) { server.call("/guagua/start", token, HashMap()) }
        // Moves the server clock 301 000 ms ahead, one second past five minutes, so the last
        // card's wait is over.
        server.shift = 301_000
        val activity = start(GuaGuaActivity::class.java)
        preloadVideo(activity)
        waitFor { activity.findViewById<TextView>(R.id.tv_count_down).text == "看视频得3张刮刮卡" }
        val t = SystemClock.uptimeMillis()
        // A single ACTION_DOWN is enough to start the video offer.
        activity.findViewById<View>(R.id.rl_count_down).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor { activity.findViewById<TextView>(R.id.tv_num).text == "今日剩余刮刮卡数：3" }
        // 3 used cards plus 3 from the video gives 6 in total.
        assertEquals(6, (server.call("/guagua/info", token, HashMap())["data"] as Map<*, *>)["totalNumber"])
    }

    @Test
    fun clockInInsideTheWindowIsClaimedOnTapThenCountsDownToTheNext() {
        // Today at 07:00 in the system zone; the offset makes the server's clock read that time.
        val sevenAm = LocalDate.now().atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        server.shift = sevenAm - System.currentTimeMillis()
        val controller = Robolectric.buildActivity(ClockInActivity::class.java).setup()
        val countdown = controller.get().findViewById<TextView>(R.id.tv_countdown)
        waitFor { countdown.text.startsWith("打卡+") }
        // Pausing and resuming must not claim the clock-in; the balance stays 0 and the button
        // still offers the reward.
        controller.pause().resume()
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(countdown.text.toString(), countdown.text.startsWith("打卡+"))
        assertEquals(0, serverPoint())
        controller.get().findViewById<View>(R.id.rl_button).performClick()
        waitFor { countdown.text.startsWith("距离早睡打卡") }
        // The tap claims 300 points.
        assertEquals(300, serverPoint())
        // Just under 13 hours remain after the claim at 07:00.
        assertTrue(countdown.text.toString(), countdown.text.startsWith("距离早睡打卡 12:59:"))
        assertEquals("早起打卡", controller.get().findViewById<TextView>(R.id.tv_title).text)
        controller.destroy()
    }
}
