/*
 * Tests the earn-gold tab's sign-in, its video double and the daily video task, all against a
 * local WalkerServer. A tourist is registered and stored, the ad SDK is set up, and a reward video
 * is preloaded into the static queue. EarnGoldFragment is then added to MainActivity. The test
 * checks the server balance, the bound views and the stored last sign-in date. Last, it posts an
 * EarnGoldEvent to check that the tab updates from an event.
 */
package com.jallenia.walke.ui.fragment

import com.jallenia.walke.waitFor
import android.view.View
import android.widget.TextView
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.happy.walker.R
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.baseUrl
import com.jallenia.base.data.net.execute
import com.jallenia.walke.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.WalkerServer
import unnamed.AdPreloadManager
import unnamed.DateUtils
import unnamed.EarnGoldEvent
import unnamed.EarnPresenter
import unnamed.KeyValueStore
import unnamed.UserStore

@RunWith(RobolectricTestRunner::class)
class EarnGoldFragmentTest {
    private val server = WalkerServer()
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // the preloaded ads are kept in a static list: leave none to the next test
        while (AdPreloadManager.pollRewardAd() != null || AdPreloadManager.pollInterstitialAd() != null) continue
    }

    @Test
    fun signInWithItsVideoDoubleAndTheVideoTaskAreClaimedOnTheServer() {
        // The server is started in the test itself; it must be up before the tourist is
        // registered.
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
        val tourist = runBlocking { (execute { api.doRegisterTourist(HashMap()) } as Result.Success).data }
        UserStore.saveToken(ctx, tourist.token)
        UserStore.saveUserInfo(ctx, tourist)
        val user = server.userByToken(tourist.token)
        GMMediationAdSdk.initialize(ctx, GMAdConfig())
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AdPreloadManager.preloadRewardAd(host)
        val earn = EarnGoldFragment.create()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, earn).commitNow()
        val tasks = earn.mDataBinding.llTask
        // The task list is filled from the server, and two task rows mark the load as done.
        waitFor { tasks.childCount == 2 }

        // a new day's sign-in, as onResume starts it; the dialog's double button plays a video
        EarnPresenter(earn).startSign(host)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.e) != null }
        // The dialog's e button plays the video and then claims the doubled sign-in.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.e).performClick()
        val today = earn.mDataBinding.signItem1.findViewById<TextView>(R.id.tv_seize_gold_num)
        waitFor { today.text == "已领" }
        // 666 doubled is 1332, the figure shown in the total.
        assertEquals(666 * 2, user.point)
        assertEquals("1332", earn.mDataBinding.tvTotalGold.text)
        // The last sign-in date is stored under sign:lastDate, which is what stops a second
        // sign-in that day.
        assertEquals(DateUtils.getDateString(), KeyValueStore.get(ctx, "sign:lastDate"))

        // the daily video task claims after its video and counts one more
        tasks.getChildAt(0).findViewById<View>(R.id.tv_task_button).performClick()
        waitFor { tasks.getChildAt(0).findViewById<TextView>(R.id.tv_motion_process).text == "1/10" }
        // The task's 300 points are added on top of the 1332.
        assertEquals(666 * 2 + 300, user.point)

        // a sign-in on another tab posts its bean to this one
        val bean = runBlocking { (execute { api.getEarnGoldInfo(HashMap()) } as Result.Success).data }
        // Checked right after post with no waiting, so the subscriber must update the view during
        // the post call.
        EventBus.getDefault().post(EarnGoldEvent().apply { earnGoldBean = bean.apply { continuityDays = 3 } })
        assertEquals("已连续签到3天", earn.mDataBinding.tvTotalSignDay.text.toString())
    }
}
