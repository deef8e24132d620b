/*
 * Robolectric tests of RewardDialogHelper. Each test shows a dialog on a fresh activity and clicks
 * its buttons. It then checks which callbacks ran and in what order through calls, along with
 * toasts and whether the dialog or activity closed. dialogView reads from the latest dialog shown.
 */
package unnamed

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardDialogHelperTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun rewardDialogWithoutAdsClosesAfterCountdown() {
        // With ads off, the button reads 开心收下 and stays unclickable until its countdown ends.
        AdPreloadManager.setAdShowMode(2)
        RewardDialogHelper.showRewardDialog(activity, isAddAd = true, totalPoint = 100, point = 600, money = 0.06f,
            onOK = { calls += "ok" }, onCancel = { calls += "cancel" })
        val button = dialogView(R.id.B)
        assertEquals("开心收下", button.text.toString())
        assertFalse(button.isClickable)
        // Waits at most 50 rounds of a 100 ms real sleep plus a looper idle, about 5 s, and stops
        // once the button is clickable.
        repeat(50) { if (!button.isClickable) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(button.isClickable)
        button.performClick()
        // The button reports onCancel, not onOK, and closes the dialog.
        assertEquals(listOf("cancel"), calls)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun exitButtonWithoutConsentExits() {
        // Without privacy consent, the button with id S calls onExit and finishes the activity.
        RewardDialogHelper.showExitDialog(activity, isAgreedPrivacy = false, onOK = { calls += "ok" }, onExit = { calls += "exit" })
        dialogView(R.id.S).performClick()
        assertEquals(listOf("exit"), calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginDialogNotNowDoesNotLogIn() {
        val dialog = RewardDialogHelper.showLoginDialog(activity) { calls += "login" }
        // The button with id T closes the dialog without calling the login callback.
        dialog.findViewById<TextView>(R.id.T).performClick()
        assertTrue(calls.isEmpty())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun inviteCodeDialogRefusesBlankCode() {
        RewardDialogHelper.showInviteCodeDialog(activity) { _, code -> calls += code }
        val submit = ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.x)
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.b)
        // A code of only spaces shows a toast and calls nothing, while a padded code reaches the
        // callback trimmed.
        input.setText("   ")
        submit.performClick()
        assertEquals("您还没有填写邀请码", ShadowToast.getTextOfLatestToast())
        assertTrue(calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        input.setText(" AB12 ")
        submit.performClick()
        assertEquals(listOf("AB12"), calls)
    }
}
