/*
 * Tests the step home tab, the first tab of TabTest's MainActivity, against the local
 * WalkerServer. It checks that steps are exchanged for points after a video, with the record
 * screen reading the exchanged steps. It checks that floating coins pay their shown value, and
 * that the sixth coin in a row asks for a video. Last, it checks the order of dialogs when a
 * sign-in is refused.
 */
package com.jallenia.walke.ui.fragment

import android.view.View
import android.widget.TextView
import com.happy.walker.R
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.walke.ui.activity.SportRecordActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.KeyValueStore
import unnamed.StepManager
import unnamed.UserStore

/** 计步页是 MainActivity 的第一个页签。 */
@RunWith(RobolectricTestRunner::class)
class StepHomeFragmentTest : TabTest() {
    private fun text(id: Int) = activity.findViewById<TextView>(id)

    /**
     * The title of the latest dialog, or null when there is no dialog or it has no j0 view.
     */
    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.j0)?.text?.toString()

    /**
     * The latest dialog's B button plays the reward video.
     */
    private fun watchVideo() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.B).performClick()

    @Test
    fun stepsAreExchangedAfterTheVideoAndSavedAsExchanged() {
        StepManager.setTodaySteps(activity, 4000)
        text(R.id.tv_getgold).performClick()
        // 4000 steps go past the limit, so the dialog offers a video first.
        until { dialogTitle() == "步数兑换超过限额" }
        watchVideo()
        until { StepManager.getExchangedSteps(activity) == 4000 }
        // 4000 exchanged steps give 2000 points, on both the server and the stored user.
        assertEquals(2000, user().point)
        assertEquals(2000, UserStore.getUserInfo(activity).point)
        assertEquals("继续努力", text(R.id.tv_getgold).text)

        activity.findViewById<View>(R.id.rl_earn_way).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val record = Robolectric.buildActivity(SportRecordActivity::class.java, intent).setup().get()
        assertEquals("2.40公里", record.findViewById<TextView>(R.id.tv_distance).text.toString())
        assertEquals("40", record.findViewById<TextView>(R.id.tv_minute).text.toString())
        assertEquals("133千卡", record.findViewById<TextView>(R.id.tv_calories).text.toString())
    }

    @Test
    fun aFloatingCoinPaysItsValueAndTheSixthInARowNeedsAVideo() {
        val coin = text(R.id.tv_top_gold3)
        // The coin shows its own point value as text.
        val value = coin.text.toString().toInt()
        coin.performClick()
        until { coin.visibility == View.GONE }
        assertEquals(value, user().point)

        // Five claims in a row are already counted, so the next coin is the sixth.
        KeyValueStore.putInt(activity, "random:clickCount", 5)
        val next = text(R.id.tv_top_gold1)
        val more = next.text.toString().toInt()
        next.performClick()
        until { dialogTitle() == "已连续领取5次浮动金币奖励" }
        // Nothing is paid until the video has played.
        assertEquals(value, user().point)
        watchVideo()
        until { next.visibility == View.GONE }
        assertEquals(value + more, user().point)
        // The video claim resets the in-a-row count.
        assertEquals(0, KeyValueStore.getInt(activity, "random:clickCount"))
    }

    @Test
    fun closingTheSignDialogAfterARefusedSignStillShowsThePolicyDialog() {
        runBlocking { execute { getApi().doSign(HashMap()) } }   // 今天已在别处签到，再签会被拒
        val home = activity.supportFragmentManager.fragments.filterIsInstance<StepHomeFragment>().first()
        // Loads the main data again, so the dialogs appear after the refused sign-in.
        home.presenter.loadMainData(activity)
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.w) != null }   // 红包弹窗
        // Closes the red-packet dialog, and the sign-in dialog follows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.h).performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.Z) != null }   // 签到弹窗
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.h).performClick()
        // Closing the sign-in dialog must still lead to the dialog whose F view reads 纯净模式.
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.F)?.text == "纯净模式" }
    }
}
