/*
 * Runs the networking layer against a local WalkerServer on a port picked by start(0). The test
 * registers a tourist, saves the returned token and user through UserStore, and checks the token
 * sits under the "user_token" key. It then signs in twice. The first sign-in's point must equal
 * the server's record for that token's user, and the second must fail because the user already
 * signed in today.
 */
package com.jallenia.base.data.net

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.WalkerServer
import unnamed.KeyValueStore
import unnamed.UserStore

@RunWith(RobolectricTestRunner::class)
class TouristLoginTest {
    private val server = WalkerServer()

    @Before
    fun start() {
        // Each test points the shared baseUrl at the port this server run received.
        baseUrl = "http://127.0.0.1:${server.start(0)}/"
    }

    @After
    fun stop() = server.stop()

    @Test
    fun touristLoginStoresTheTokenThatTheNextCallCarries() = runBlocking {
        val ctx = RuntimeEnvironment.getApplication()
        val login = execute { getApi().doRegisterTourist(HashMap()) } as Result.Success
        UserStore.saveToken(ctx, login.data.token)
        UserStore.saveUserInfo(ctx, login.data)
        // Reads the raw preference key to confirm where UserStore keeps the token.
        assertEquals(login.data.token, KeyValueStore.get(ctx, "user_token"))

        val sign = execute { api.doSign(HashMap()) } as Result.Success
        assertEquals(server.userByToken(login.data.token).point, sign.data.point)
        assertEquals(Result.Failure("今日已签到"), execute { api.doSign(HashMap()) })
    }
}
