/*
 * Tests of the reward rules in WalkerServer, called directly through call(path, token, params)
 * without HTTP. JUnit builds a new instance for each test, so each test gets a fresh server and a
 * newly registered tourist token. Responses are maps with code, msg and data, which data() and
 * msg() pick out. server.shift moves the server's clock ahead by some milliseconds to cross day
 * boundaries and cool-downs. Step counts are sent encrypted with the user's stepSalt.
 */
package server

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class WalkerServerTest {
    private val day = 86_400_000L
    private val server = WalkerServer()
    private val token = register()

    private fun register() = (server.call("/user/registerTourist", null, HashMap())["data"] as WalkerServer.User).token

    /**
     * Every parameter is passed as its toString form, and who defaults to the test user's token.
     */
    private fun call(path: String, vararg p: Pair<String, Any?>, who: String = token) =
        server.call(path, who, HashMap(p.associate { it.first to it.second.toString() }))

    @Suppress("UNCHECKED_CAST")
    private fun data(path: String, vararg p: Pair<String, Any?>) = call(path, *p)["data"] as Map<String, Any>

    private fun msg(path: String, vararg p: Pair<String, Any?>) = call(path, *p)["msg"]

    /**
     * Encrypts the step count with AES/ECB/PKCS5Padding, keyed by the user's stepSalt, then
     * Base64-encodes it. Plain numbers are rejected, as the step test shows.
     */
    private fun steps(n: Int): String = Cipher.getInstance("AES/ECB/PKCS5Padding").run {
        init(Cipher.ENCRYPT_MODE, SecretKeySpec(server.userByToken(token).stepSalt.toByteArray(), "AES"))
        Base64.getEncoder().encodeToString(doFinal(n.toString().toByteArray()))
    }

    @Test
    fun signInOnceADayWithItsStreakAndOneDoubleClaim() {
        // Day one pays 666 and a second sign-in is refused. The double claim needs the secret from
        // earnGoldInfo, pays 1332 and works only once.
        val secret = data("/point/earnGoldInfo")["doubleSignedSecret"]
        assertEquals(666, data("/sign/doSign")["receivePoint"])
        assertEquals("今日已签到", msg("/sign/doSign"))
        assertEquals("领取凭证无效", msg("/sign/receiveDoubleSignPoint", "doublePointSecret" to "x"))
        assertEquals(1332, data("/sign/receiveDoubleSignPoint", "doublePointSecret" to secret)["point"])
        assertEquals("今日已领取双倍签到奖励", msg("/sign/receiveDoubleSignPoint", "doublePointSecret" to secret))
        // One day later the streak reads 1 and sign-in pays 888. Three days on, with a day missed,
        // the streak reads 0.
        server.shift = day
        assertEquals(1, data("/point/earnGoldInfo")["continuityDays"])
        assertEquals(888, data("/sign/doSign")["receivePoint"])
        server.shift = 3 * day
        assertEquals(0, data("/point/earnGoldInfo")["continuityDays"])
    }

    @Test
    fun stepExchangeIsCappedPerDay() {
        // 4000 steps pay 2000 and a later 12000 pays 3000 more. After that the day's cap refuses
        // 15000, until the next day pays 500 for 1000.
        assertEquals(2000, data("/point/receiveDailyStepPoint", "stepData" to steps(4000))["receivePoint"])
        assertEquals(3000, data("/point/receiveDailyStepPoint", "stepData" to steps(12000))["receivePoint"])
        assertEquals("今日已达上限", msg("/point/receiveDailyStepPoint", "stepData" to steps(15000)))
        assertEquals("步数数据有误", msg("/point/receiveDailyStepPoint", "stepData" to "4000"))
        server.shift = day
        assertEquals(500, data("/point/receiveDailyStepPoint", "stepData" to steps(1000))["receivePoint"])
    }

    @Test
    fun turntableCoolsDownAfterThreeDraws() {
        // Four draws succeed and the fifth is refused while cooling down. After 180_000 ms, three
        // minutes, draws work again.
        repeat(4) { assertEquals(200, call("/turntable/draw")["code"]) }
        assertEquals("抽奖冷却中，请稍后再来", msg("/turntable/draw"))
        assertEquals(6, data("/turntable/info")["todayLeftNumber"])
        server.shift = 180_000
        assertEquals(200, call("/turntable/draw")["code"])
    }

    @Test
    fun scratchCardsRunOutThenComeBackAfterTheCoolDown() {
        // Three cards are used up and then none are left. More can't be claimed until 300_000 ms,
        // five minutes, have passed, and the refill gives 3.
        repeat(3) { assertEquals(200, call("/guagua/start")["code"]) }
        assertEquals("刮刮卡已用完", msg("/guagua/start"))
        assertEquals("还不能领取刮刮卡", msg("/guagua/addNum"))
        server.shift = 300_000
        assertEquals(3, data("/guagua/addNum")["remainNumber"])
    }

    @Test
    fun withdrawNeedsWechatTimeAndPointsOnceAndRewardsTheInviter() {
        // Binding the inviter's code pays 1000. Withdrawal then fails in turn for no WeChat, for
        // the 600_000 ms not yet passed, and for too few points. With 3500 points it pays 500
        // once, and the inviter then gains access.
        val inviter = register()
        val inviteCode = server.userByToken(inviter).inviteCode
        assertEquals(1000, data("/point/receiveBindParentPoint", "inviteCode" to inviteCode)["receivePoint"])
        assertEquals("提现需要绑定微信哦", msg("/withdraw/apply"))
        assertEquals(200, call("/user/wechatLogin", "code" to "wx-1")["code"])
        assertEquals("还需10分钟才能提现", msg("/withdraw/apply"))
        server.shift = 600_000
        assertEquals("所需金币不足", msg("/withdraw/apply"))
        server.userByToken(token).point = 3500
        assertEquals(500, data("/withdraw/apply")["point"])
        assertEquals("新人提现仅限一次", msg("/withdraw/apply"))
        assertEquals(1, (call("/withdraw/accessOtherWithdraw", who = inviter)["data"] as Map<*, *>)["access"])
    }

    @Test
    fun idiomAnswersAreCheckedAndDoublesDependOnTheAdSwitch() {
        // Both idioms carry the same answer character at their given positions, so any other
        // option is wrong and gives success 0.
        val q = data("/idiom/guessDetail", "number" to 0)
        val answer = (q["idiomOne"] as String)[q["idiomOneAnswerPosition"] as Int].toString()
        assertEquals(answer, (q["idiomTwo"] as String)[q["idiomTwoAnswerPosition"] as Int].toString())
        val wrong = (q["option"] as List<*>).first { it != answer }
        assertEquals(0, data("/idiom/submitAnswer", "idiomGuessId" to q["id"], "answer" to wrong)["success"])
        @Suppress("UNCHECKED_CAST")
        val reward = data("/idiom/submitAnswer", "idiomGuessId" to q["id"], "answer" to answer)["pointInfo"] as Map<String, Any>
        // A right answer pays 200, and its secret doubles that to 400 only once. With advertising
        // set to 2, the double is no longer offered.
        assertEquals(200, reward["receivePoint"])
        assertEquals(400, data("/point/receiveDoublePoint", "doublePointSecret" to reward["doublePointSecret"])["point"])
        assertEquals("奖励已领取或已失效", msg("/point/receiveDoublePoint", "doublePointSecret" to reward["doublePointSecret"]))
        assertEquals("再答对9题才能领取", msg("/idiom/receiveExtraRewardPoint", "number" to 0))
        server.config.addProperty("advertising", 2)
        val noAds = data("/idiom/submitAnswer", "idiomGuessId" to q["id"], "answer" to answer)["pointInfo"] as Map<*, *>
        assertEquals(0, noAds["accessDoublePoint"])
    }

    @Test
    fun raceEntryIsForTomorrowAndPaysTheDayAfterForEnoughSteps() {
        // Joining pays 300 and counts for tomorrow. Two days on, 999 steps fall short of the 1000
        // target, and 1200 steps pay 5000, which moves yesterdayStatus from 1 to 2.
        assertEquals(300, data("/competition/join", "stepNumber" to 1000)["receivePoint"])
        assertEquals("已报名明天的比赛", msg("/competition/join", "stepNumber" to 1000))
        server.shift = 2 * day
        assertEquals(1, data("/competition/entryRecord", "stepNumber" to 1000)["yesterdayStatus"])
        assertEquals("步数未达标", msg("/competition/receivePoint", "targetStepNumber" to 1000, "stepData" to steps(999)))
        assertEquals(5000, data("/competition/receivePoint", "targetStepNumber" to 1000, "stepData" to steps(1200))["receivePoint"])
        assertEquals(2, data("/competition/entryRecord", "stepNumber" to 1000)["yesterdayStatus"])
    }

    @Test
    fun clockInOncePerWindowWithMakeUpHours() {
        // Sets shift so that the server clock reads the given hour of today in the local zone.
        fun at(hour: Int) {
            server.shift = LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() -
                System.currentTimeMillis()
        }
        at(7)
        // At 7:00 the window is type 1 and open. A second clock-in at 10:00 is refused as the same
        // window, while 21:00 falls in type 2.
        assertEquals(listOf(1, 0, 1), data("/clockIn/info").let { listOf(it["currentClockInType"], it["isOvertime"], it["access"]) })
        assertEquals(300, data("/clockIn/doClockIn")["receivePoint"])
        at(10)
        assertEquals("本时段已打卡", msg("/clockIn/doClockIn"))
        at(21)
        val night = data("/clockIn/info")
        assertEquals(listOf(2, 0, 1), listOf(night["currentClockInType"], night["isOvertime"], night["access"]))
        // This is a range rather than one value, since real time passes between at(21) and the
        // call.
        assertTrue(night["timeSlot"] as Int in 32_395..32_400)
    }
}
