/*
 * Tests the phone login flow from the chooser and the handling of a WeChat auth response, against
 * a local WalkerServer. Each test starts logged out. The test moves from screen to screen through
 * the chooser's started intent and the phone screen's views. It reads the SMS code from the
 * server, then checks the token and bind flags in both the server user and the store.
 */
package com.jallenia.walke.ui.activity

import com.jallenia.walke.waitFor
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.happy.walker.R
import com.happy.walker.wxapi.WXEntryActivity
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.baseUrl
import com.jallenia.base.data.net.execute
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast
import server.WalkerServer
import unnamed.UserStore

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = WalkerServer()
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // the user store caches across tests: start each one logged out
        UserStore.saveToken(ctx, "")
        UserStore.saveUserInfo(ctx, UserBean())
        // The URL is set after the store is reset and before any screen sends a request.
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
    }

    @After
    fun stop() = server.stop()

    @Test
    fun phoneLoginFromTheChooserStoresTheUser() {
        val choose = Robolectric.buildActivity(ChooseLoginActivity::class.java).setup()
        choose.get().findViewById<View>(R.id.rl_phone_login).performClick()
        val intent = shadowOf(choose.get()).nextStartedActivity
        // The phone login screen is built from the intent the chooser started, so it gets the same
        // extras.
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        // A ten-digit number is rejected before any request is sent.
        phone.setText("1380013800")
        login.findViewById<TextView>(R.id.tv_get_code).performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        Thread.sleep(600) // past the screen's and the click helper's double-tap guards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        phone.setText("13800138000")
        login.findViewById<TextView>(R.id.tv_get_code).performClick()
        // The code request has succeeded once the button shows its countdown, whose text ends in
        // S.
        waitFor { login.findViewById<TextView>(R.id.tv_get_code).text.endsWith("S") }
        // The server keeps the code it sent for this number, so the test can type it in.
        login.findViewById<EditText>(R.id.et_code).setText(server.smsCode("13800138000"))
        login.findViewById<View>(R.id.rl_login).performClick()
        waitFor { login.isFinishing }
        val token = UserStore.getToken(ctx)
        // The token in the store after login must belong to a server user with a bound mobile.
        assertEquals(1, server.userByToken(token).bindMobile)
        assertEquals(1, UserStore.getUserInfo(ctx).bindMobile)
        // the chooser closes once the login has changed the token
        choose.pause().resume()
        assertTrue(choose.get().isFinishing)
    }

    @Test
    fun wechatAuthResponseBindsWechatToTheTourist() {
        val tourist = runBlocking { (execute { api.doRegisterTourist(HashMap()) } as Result.Success).data }
        UserStore.saveToken(ctx, tourist.token)
        UserStore.saveUserInfo(ctx, tourist)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // State earn and an auth code make up the response the WeChat entry screen passes on.
        entry.onResp(SendAuth.Resp().apply { code = "wx-auth-code"; state = "earn" })
        // The entry screen closes at once; the bind request finishes later, so the test then waits
        // for it.
        assertTrue(entry.isFinishing)
        waitFor { UserStore.getUserInfo(ctx).bindWechat == 1 }
        // Binding keeps the tourist's token; it does not replace the account.
        assertEquals(tourist.token, UserStore.getToken(ctx))
        assertEquals(1, server.userByToken(tourist.token).bindWechat)
    }
}
