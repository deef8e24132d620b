/*
 * Tests the race tab and the older race screen on TabTest's logged-in MainActivity and local
 * WalkerServer. It checks enrolment through a video in ad mode 1 and claiming a reward after the
 * server clock moves on. In ad mode 2 it checks free enrolment with hidden pools, the rule link,
 * and the old screen enrolling as soon as it opens.
 */
package com.jallenia.walke.ui.fragment

import android.view.View
import com.happy.walker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.jallenia.walke.ui.activity.RaceActivity
import com.jallenia.walke.ui.activity.RaceRuleActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AdPreloadManager
import unnamed.StepManager

@RunWith(RobolectricTestRunner::class)
class RaceFragmentTest : TabTest() {
    /**
     * Looks up views in the host activity, where open() has put the race tab.
     */
    private fun view(id: Int) = activity.findViewById<View>(id)

    @Test
    fun enrolAfterVideoThenClaimWithTheEncryptedSteps() {
        open(RaceFragment.newInstance())
        until { view(R.id.rl_free_enroll).visibility == View.VISIBLE }
        view(R.id.rl_free_enroll).performClick()
        until { view(R.id.rl_free_enroll).visibility == View.GONE }

        // Moves the server clock two days ahead so the enrolled race can be claimed.
        server.shift = 2 * 86_400_000L
        // 1200 steps are set for today before the claim sends them.
        StepManager.setTodaySteps(activity, 1200)
        // Switching to the 3000 tab shows enrolment again, since the user has not entered that
        // race.
        view(R.id.tv_3000).performClick()
        until { view(R.id.rl_free_enroll).visibility == View.VISIBLE }
        view(R.id.tv_1000).performClick()
        until { view(R.id.tv_get_reward).visibility == View.VISIBLE }
        val before = user().point
        view(R.id.tv_get_reward).performClick()
        until { view(R.id.tv_get_reward).visibility == View.GONE }
        assertTrue(user().point > before)
        // After the claim, the stored balance equals the server's.
        assertEquals(user().point, unnamed.UserStore.getUserInfo(activity).point)
    }

    @Test
    fun withAdsOffEnrolmentIsFreeAndThePoolsAreHidden() {
        // Mode 2 is set before the tab opens; it hides the pool row and enrols without a video.
        AdPreloadManager.setAdShowMode(2)
        open(RaceFragment.newInstance())
        until { view(R.id.rl_free_enroll).visibility == View.VISIBLE }
        assertEquals(View.GONE, view(R.id.rl_today).visibility)
        view(R.id.rl_free_enroll).performClick()
        until { view(R.id.rl_free_enroll).visibility == View.GONE }
        assertEquals("报名成功，请开始努力锻炼", ShadowToast.getTextOfLatestToast())
        view(R.id.iv_rule).performClick()
        assertEquals(RaceRuleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun oldRaceScreenEnrolsInTheThousandStepRaceOnOpening() {
        AdPreloadManager.setAdShowMode(2)
        val screen = Robolectric.buildActivity(RaceActivity::class.java).setup()
        val race = screen.get()
        // The enrol button hides once opening the screen has enrolled the user.
        until { race.findViewById<View>(R.id.rl_free_enroll).visibility == View.GONE }
        assertEquals("报名成功，请开始努力锻炼", ShadowToast.getTextOfLatestToast())
        race.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(race.isFinishing)
        screen.destroy()
    }
}
