/*
 * Runs a step-challenge screen with three tiers, each keyed by a step target from the app config,
 * or 1000, 3000 and 8000 when the config has none. Choosing a tier sets stepNumber and calls
 * selectRound, which redraws from that tier's cached ChallengeRound or asks RaceRepository for it.
 * loadRaceData stores each response under the tier it asked for and redraws only if that tier is
 * still chosen. updateRaceUi fills the labels, starts one shared countdown to midnight, and
 * derives participant counts and pool sizes locally from the time of day and day counters through
 * calcStepValue and calcReward. bindViews has to run before anything that touches the lateinit
 * views, and a WeiXinEvent empties all three caches.
 */
package com.jalrarix.walke.view.activity

import common.event.bus.EventBusHelper

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.view.weight.RunHalfViewGroup
import com.happy.walker.R

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import app.attendance.model.ChallengeRound
import app.attendance.model.StepData
import app.data.remote.model.WeiXinEvent
import app.data.util.DateHelper
import app.walk.core.manager.AdSwitch
import app.walk.core.manager.ConfigManager
import app.walk.core.manager.FeedAdLoader
import app.ui.feed.UserManager
import app.walk.core.net.repo.RaceRepository
import app.walk.core.step.StepCounter
import app.walk.core.step.db.StepDbHelper
import app.walk.core.util.AnimUtils
import app.walk.core.util.PointCalculator
import app.walk.core.util.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The three cached rounds, the selected stepNumber and the single refresh timer make up the
 * screen's state; the timer lives until onDestroy.
 */
class RaceActivity : BaseActivity() {

    lateinit var raceStep: TextView
    lateinit var goldLayout: LinearLayout
    lateinit var todayLayout: RelativeLayout
    lateinit var yesterdayLayout: RelativeLayout
    lateinit var ruleIcon: ImageView
    lateinit var text1000: TextView
    lateinit var text3000: TextView
    lateinit var text8000: TextView

    lateinit var afterDay: TextView
    lateinit var afterDayDesc: TextView
    lateinit var hourText: TextView
    lateinit var minText: TextView
    lateinit var millisText: TextView
    lateinit var freeEnrollGold: TextView
    lateinit var freeEnrollLayout: RelativeLayout
    lateinit var currentDay: TextView
    lateinit var currentNotJoin: TextView
    lateinit var goingCompleteNum: TextView
    lateinit var ongoingIncome: TextView
    lateinit var goingJoinNum: TextView
    lateinit var ongoingTotalRedWall: TextView

    lateinit var beforeDay: TextView
    lateinit var beforeNotJoin: TextView
    lateinit var beforeTotalIncome: TextView
    lateinit var beforeJoinNum: TextView
    lateinit var rewardButton: TextView
    lateinit var runAnimation: LottieAnimationView
    var triangle1: ImageView? = null
    var triangle2: ImageView? = null
    var triangle3: ImageView? = null
    /**
     * Read once when the activity object is built; index 0, 1 and 2 are the three tiers. Each
     * lookup repeats its own fallback number, so changing a default means changing it in every
     * branch where it appears.
     */
    private var challengeParams =
        ConfigManager.getAppConfig()?.challengeRoundParams

    /**
     * Acts as the key for the selected tier: each per-tier branch compares it with the configured
     * targets, so a value matching none of them makes the point getters and calcStepValue return
     * 0.
     */
    private var stepNumber = 1000
    /**
     * Epoch milliseconds of the next midnight, written by updateRaceUi and read by the timer task
     * on every tick.
     */
    private var endTime = 0L
    /**
     * Feed ad slot passed to FeedAdLoader in bindViews.
     */
    private var adSlotId = "5"
    /**
     * Per-tier cache filled by loadRaceData; null means not yet fetched or cleared by a
     * WeiXinEvent.
     */
    private var data1000: ChallengeRound? = null
    private var data3000: ChallengeRound? = null
    private var data8000: ChallengeRound? = null
    var rootView: View? = null
    /**
     * Both are created by the first updateRaceUi and kept for the activity's lifetime; onDestroy
     * cancels the timer.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_race)
        // Starts on the first tier, so the first request made by selectRound is for that tier.
        stepNumber = challengeParams?.get(0)?.stepNumber ?: 1000
        // Paired with unregister in onDestroy; events arriving between the two calls reach
        // onEventMainThread.
        EventBusHelper.getInstance().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        rootView = findViewById(R.id.root)
        // Must come before bindClickListeners and selectRound, which both read the lateinit views
        // set here; rootView!! requires the layout to contain R.id.root.
        bindViews(rootView!!)

        bindClickListeners()
        selectRound()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.getInstance().unregister(this)
        // Stops the countdown task so it no longer posts text updates to this activity's views.
        refreshTimer?.cancel()
    }

    /**
     * EventBus delivers this on the main thread, so the handler touches the caches and views from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(weiXin: WeiXinEvent) {
        // Clears every cached round, not just the selected one, so each tier is fetched again the
        // next time it is selected; the current tier is fetched at once.
        data1000 = null
        data3000 = null
        data8000 = null
        selectRound()
    }

    private fun getGoingCompleteNum(): Int {
        // Uses the current day count. Example on the 1000 tier at 20000 seconds with day count 0:
        // calcStepValue gives 2000, and calcReward gives (2000 * 0.91).toInt() = 1820.
        return calcReward(calcStepValue(DateHelper.secondsOfToday(), DateHelper.currentDayCount()))
    }

    private fun getEnrollCount(): Int {
        // Uses the same growth curve as the other counts, but compounds it with the day count from
        // afterDayCount and does not pass it through calcReward.
        return calcStepValue(DateHelper.secondsOfToday(), DateHelper.afterDayCount())
    }

    /**
     * Shows the cached round for the selected tier when there is one and requests it only when the
     * cache is empty. A failed request leaves the cache empty, so the next selection retries.
     */
    private fun selectRound() {
        if (stepNumber == (challengeParams?.get(0)?.stepNumber ?: 1000)) {
            data1000?.let {
                updateRaceUi(it)
                return
            }
        }
        if (stepNumber == (challengeParams?.get(1)?.stepNumber ?: 3000)) {
            data3000?.let {
                updateRaceUi(it)
                return
            }
        }
        if (stepNumber == (challengeParams?.get(2)?.stepNumber ?: 8000)) {
            data8000?.let {
                updateRaceUi(it)
                return
            }
        }


        // Only the stepNumber key is sent; loadRaceData reads the same key back to decide which
        // cache slot the response fills.
        val params = HashMap<String, Int>()
        params["stepNumber"] = stepNumber
        loadRaceData(params)
    }

    /**
     * If two configured tiers share a stepNumber, the first matching branch wins here and in every
     * other per-tier `when` below.
     */
    private fun getEnterPoint(): Int {
        // Fallback entry points are 300, 380 and 460 for the three tiers; a stepNumber matching no
        // tier gives 0.
        return when (stepNumber) {
            challengeParams?.get(0)?.stepNumber ?: 1000 -> {
                challengeParams?.get(0)?.enterPoint ?: 300
            }

            challengeParams?.get(1)?.stepNumber ?: 3000 -> {
                challengeParams?.get(1)?.enterPoint ?: 380
            }

            challengeParams?.get(2)?.stepNumber ?: 8000 -> {
                challengeParams?.get(2)?.enterPoint ?: 460
            }

            else -> 0
        }
    }


    /**
     * Fallback completion points are 5000, 6000 and 7000. With no tier match it returns 0, which
     * makes the pool and income figures 0.
     */
    private fun getCompletePoint(): Int {
        return when (stepNumber) {
            challengeParams?.get(0)?.stepNumber ?: 1000 -> {
                challengeParams?.get(0)?.completePoint ?: 5000
            }

            challengeParams?.get(1)?.stepNumber ?: 3000 -> {
                challengeParams?.get(1)?.completePoint ?: 6000
            }

            challengeParams?.get(2)?.stepNumber ?: 8000 -> {
                challengeParams?.get(2)?.completePoint ?: 7000
            }

            else -> 0
        }
    }

    private fun bindClickListeners() {
        text1000.setOnClickListener {
            // Each tab sets the tier key first, because selectRound and everything it calls read
            // stepNumber.
            stepNumber = challengeParams?.get(0)?.stepNumber ?: 1000
            selectRound()
        }
        text3000.setOnClickListener {
            stepNumber = challengeParams?.get(1)?.stepNumber ?: 3000
            selectRound()
        }
        text8000.setOnClickListener {
            stepNumber = challengeParams?.get(2)?.stepNumber ?: 8000
            selectRound()
        }
        // Requests the selected tier again without checking the cache, so the response replaces
        // that tier's cached round and redraws the screen when that tier is still selected.
        freeEnrollLayout.setOnClickListener {
            val reqMap = HashMap<String, Int>()
            reqMap["stepNumber"] = stepNumber
            loadRaceData(reqMap)
        }
        rewardButton.setOnClickListener {
        }
        ruleIcon.setOnClickListener {
        }
    }

    private fun getOngoingJoinNum(): Int {
        // Uses a full day of 86400 seconds. Example with day count 0: 8640 + 0.2 * 61400 = 20920
        // on the 1000 tier, 17363 on the 3000 tier and 14016 on the 8000 tier.
        return calcStepValue(24 * 60 * 60, DateHelper.currentDayCount())
    }

    /**
     * Uses the same full-day count as getOngoingJoinNum, but compounds it with the previous day's
     * count from beforeDayCount.
     */
    private fun getBeforeJoinNum(): Int {
        return calcStepValue(24 * 60 * 60, DateHelper.beforeDayCount())
    }

    /**
     * Never returns 0, because the result is used as a divisor for ongoingIncome. For example, i =
     * 1 on the 1000 tier gives (0.91).toInt() = 0, which becomes 1.
     */
    private fun calcReward(i: Int): Int {
        // The tier factors are 0.91, 0.81 * 0.87 and 0.61 * 0.81, and each product is truncated
        // toward zero. Example with i = 1000: 910, 704 and 494.
        val result = when (stepNumber) {
            (challengeParams?.get(0)?.stepNumber ?: 1000) -> {
                (i * 0.91).toInt()
            }

            (challengeParams?.get(1)?.stepNumber ?: 3000) -> {
                (i * 0.81 * 0.87).toInt()
            }

            (challengeParams?.get(2)?.stepNumber ?: 8000) -> {
                (i * 0.61 * 0.81).toInt()
            }

            else -> {
                0
            }

        }
        // A stepNumber matching no tier also ends here, returning 1 instead of 0.
        return if (result == 0) {
            1
        } else {
            result
        }
    }

    /**
     * The count grows 10% per second up to 25000 and 30% per second above that, then compounds 2%
     * per day count. For example, i = 30000 and i2 = 0 gives 3000 + 1000 = 4000, which is 3320 on
     * the 3000 tier and 2680 on the 8000 tier. A stepNumber matching no tier gives 0.
     */
    private fun calcStepValue(i: Int, i2: Int): Int {
        // toInt truncates the scaled value, so fractions are dropped before the tier factor is
        // applied and dropped again after it.
        var result = if (i <= 25000) {
            (i * 0.1 * Math.pow(1.02, i2.toDouble())).toInt()
        } else {
            (((i * 0.1) + 0.2 * (i - 25000)) * Math.pow(1.02, i2.toDouble())).toInt()
        }
        // The tier factors are 1, 0.83 and 0.67 of the base count.
        result = when (stepNumber) {
            challengeParams?.get(0)?.stepNumber ?: 1000 -> {
                result
            }

            challengeParams?.get(1)?.stepNumber ?: 3000 -> {
                (result * 0.83).toInt()
            }

            challengeParams?.get(2)?.stepNumber ?: 8000 -> {
                (result * 0.67).toInt()
            }

            else -> {
                0
            }

        }

        return result
    }

    private fun bindViews(view: View) {

        raceStep = view.findViewById(R.id.tv_race_step)
        goldLayout = view.findViewById(R.id.ll_gold)
        todayLayout = view.findViewById(R.id.rl_today)
        yesterdayLayout = view.findViewById(R.id.rl_yesterday)
        ruleIcon = view.findViewById(R.id.iv_rule)
        text1000 = view.findViewById(R.id.tv_1000)
        text3000 = view.findViewById(R.id.tv_3000)
        text8000 = view.findViewById(R.id.tv_8000)
        // The tab labels show the configured targets, so they match the values the click listeners
        // assign to stepNumber.
        text1000.text = "${(challengeParams?.get(0)?.stepNumber ?: 1000)}"
        text3000.text = "${(challengeParams?.get(1)?.stepNumber ?: 3000)}"
        text8000.text = "${(challengeParams?.get(2)?.stepNumber ?: 8000)}"

        afterDay = view.findViewById(R.id.tv_race_after_day)
        afterDayDesc = view.findViewById(R.id.tv_race_after_day_des)
        hourText = view.findViewById(R.id.tv_hour)
        minText = view.findViewById(R.id.tv_min)
        millisText = view.findViewById(R.id.tv_mill)
        freeEnrollGold = view.findViewById(R.id.tv_free_enroll_gold)
        freeEnrollLayout = view.findViewById(R.id.rl_free_enroll)
        currentDay = view.findViewById(R.id.tv_race_current_day)
        currentNotJoin = view.findViewById(R.id.tv_current_not_join)
        goingCompleteNum = view.findViewById(R.id.tv_race_going_complete_num)
        ongoingIncome = view.findViewById(R.id.tv_ongoing_income)
        goingJoinNum = view.findViewById(R.id.tv_race_going_join_num)
        ongoingTotalRedWall = view.findViewById(R.id.tv_ongoing_total_red_wall)
        beforeDay = view.findViewById(R.id.tv_race_before_day)
        beforeNotJoin = view.findViewById(R.id.tv_before_not_join)
        beforeTotalIncome = view.findViewById(R.id.tv_before_total_income)
        beforeJoinNum = view.findViewById(R.id.tv_before_join_num)
        rewardButton = view.findViewById(R.id.tv_get_reward)
        runAnimation = view.findViewById(R.id.lav_run)
        // Loads the animation JSON by name from the app's assets.
        runAnimation.setAnimation("racejson.json")
        // -1 makes the Lottie animation loop forever.
        runAnimation.repeatCount = -1
        runAnimation.playAnimation()
        ll_ad_content = view.findViewById(R.id.ll_ad_content)
        triangle1 = view.findViewById(R.id.iv_triangle1)
        triangle2 = view.findViewById(R.id.iv_triangle2)
        triangle3 = view.findViewById(R.id.iv_triangle3)
        // The ad switch also decides whether the gold, today, yesterday and enrolment-description
        // sections are shown at all.
        if (AdSwitch.isAdEnabled()) {
            goldLayout.visibility = View.VISIBLE
            todayLayout.visibility = View.VISIBLE
            yesterdayLayout.visibility = View.VISIBLE
            afterDayDesc.visibility = View.VISIBLE
        } else {
            goldLayout.visibility = View.GONE
            todayLayout.visibility = View.GONE
            yesterdayLayout.visibility = View.GONE
            afterDayDesc.visibility = View.GONE
        }
        if (AdSwitch.isAdEnabled()) {
            ll_ad_content!!.visibility = View.VISIBLE
            // A fresh random UUID is passed with every feed ad load.
            FeedAdLoader.loadFeedAd(this, adSlotId, UUID.randomUUID().toString(), ll_ad_content!!)
        } else {
            ll_ad_content!!.visibility = View.GONE
        }
    }

    private fun loadRaceData(params: HashMap<String, Int>) {
        RaceRepository.getRaceInfo(params)
            .request({}, { round ->
                when (params["stepNumber"]) {
                    challengeParams?.get(0)?.stepNumber ?: 1000 -> data1000 = round
                    challengeParams?.get(1)?.stepNumber ?: 3000 -> data3000 = round
                    challengeParams?.get(2)?.stepNumber ?: 8000 -> data8000 = round
                }
                // Redraws only when the reply matches the tier still selected, so switching tabs
                // during a request does not show another tier's data.
                if (params["stepNumber"] == stepNumber) {
                    updateRaceUi(round)
                }
            })
    }

    /**
     * Needs a non-null round, because round!! throws otherwise, and user info from UserManager. It
     * can run many times, and each run rewrites the labels from round, the current tier and the
     * clock.
     */
    private fun updateRaceUi(round: ChallengeRound?) {
        // With no tier match, no branch runs and the tab selection states stay as they were.
        when {
            stepNumber == (challengeParams?.get(0)?.stepNumber ?: 1000) -> {
                text1000.isSelected = true
                text3000.isSelected = false
                text8000.isSelected = false
            }

            stepNumber == (challengeParams?.get(1)?.stepNumber ?: 3000) -> {
                text1000.isSelected = false
                text3000.isSelected = true
                text8000.isSelected = false
            }

            stepNumber == (challengeParams?.get(2)?.stepNumber ?: 8000) -> {
                text1000.isSelected = false
                text3000.isSelected = false
                text8000.isSelected = true
            }

        }
        // Converts point values to money through the user's exchange rate and base, and toInt
        // drops any fraction. These are the numbers shown in the enrolment text and the free-enrol
        // label.
        var completeStep = PointCalculator.toMoney(
            UserManager.getUserInfo()!!.exchangeRate,
            UserManager.getUserInfo()!!.exchangeBase, getCompletePoint()
        ).toInt()
        var enterStep = PointCalculator.toMoney(
            UserManager.getUserInfo()!!.exchangeRate,
            UserManager.getUserInfo()!!.exchangeBase, getEnterPoint()
        ).toInt()
        // Hides the free-enroll entry once the user has joined the next round.
        if (round!!.afterJoined == 1) {
            freeEnrollLayout.visibility = View.GONE
        } else {
            freeEnrollLayout.visibility = View.VISIBLE
        }
        // Today's live count from StepCounter, separate from the stored record used for the reward
        // button below.
        raceStep.text = StepCounter.todaySteps.toString()
        afterDay.text = DateHelper.afterDayText()
        if (AdSwitch.isAdEnabled()) {
            // Point values are divided by 10000 for display, so 5000 is shown as 0.5.
            afterDayDesc.text =
                Html.fromHtml("达到<font color='#FF2F49'>${stepNumber}</font>步即可瓜分红包<br>红包池=报名人数<font color='#FF2F49'>（${getEnrollCount()}）*${completeStep * 1.0 / 10000.0}元</font><br>免费报名<font color='#FF2F49'>+${enterStep * 1.0 / 10000.0}</font>元，预估收入<font color='#FF2F49'>+${completeStep * 1.0 / 10000.0}</font>元")
        }
        // The countdown runs to midnight, when today's round ends.
        endTime = Calendar.getInstance().apply {
            // Moves to tomorrow, then zeroes the time fields, giving the start of the next day in
            // the device's default time zone; at 23:30 that leaves 30 minutes.
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Created only once per activity, so repeated UI updates do not stack timers.
        if (refreshTimer == null && refreshTask == null) {
            refreshTimer = Timer()
            refreshTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        // Whenever endTime is not after the current time, the display shows
                        // 00:00:00.
                        val leftTime = (endTime - System.currentTimeMillis()) / 1000
                        if (leftTime <= 0) {
                            hourText.text = "00"
                            minText.text = "00"
                            millisText.text = "00"
                            return@runOnUiThread
                        }
                        // The fields are not zero-padded. For example, 3725 s shows as 1, 2, 5.
                        hourText.text = "" + leftTime / 3600
                        minText.text = "" + (leftTime % 3600) / 60
                        millisText.text = "" + (leftTime % 3600) % 60
                    }
                }
            }
            // Delay 0 and period 1000, so the first tick runs at once on the Timer's background
            // thread, and runOnUiThread moves each view update to the main thread. Later calls
            // only refresh endTime, which the running task reads.
            refreshTimer?.schedule(refreshTask, 0, 1000)
        }
        // Shows the converted entry amount as a whole number with a leading plus sign.
        freeEnrollGold.text = "+$enterStep"
        currentDay.text = DateHelper.currentDayText()
        // 0 marks the current round as not joined; any other value shows it as joined.
        if (round.currentJoined == 0) {
            val drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            currentNotJoin.text = "未参加"
            currentNotJoin.setTextColor(resources.getColor(R.color.cFF2F49))
        } else {
            currentNotJoin.text = "已参加"
            currentNotJoin.setTextColor(resources.getColor(R.color.c9b9b9b))
        }
        // The #,### pattern groups thousands, so 12345 shows as 12,345.
        goingCompleteNum.text = DecimalFormat("#,###").format(this.getGoingCompleteNum())
        // The multiply and divide use Int arithmetic and are truncated before the conversion to
        // Double. Example: 20920 joiners, 5000 points and 1820 completers give 104600000 / 1820 =
        // 57472, shown as 5.75元.
        ongoingIncome.text = DecimalFormat("#,###.##").format(
            (getOngoingJoinNum() * getCompletePoint() / getGoingCompleteNum()).toDouble()
                    / 10000.0
        ).toString() + "元"
        goingJoinNum.text = "" + getOngoingJoinNum()
        // The pool total is joiners times completion points over 10000; 20920 * 5000 gives
        // 10,460元.
        ongoingTotalRedWall.text = DecimalFormat("#,###.##").format(
            (getOngoingJoinNum() * getCompletePoint()).toDouble() / 10000.0
        ) + "元"

        // Same joined check as above, for the previous round.
        if (round.beforeJoined == 0) {
            val drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            beforeNotJoin.text = "未参加"
            beforeNotJoin.setTextColor(resources.getColor(R.color.cFF2F49))
        } else {
            beforeNotJoin.text = "已参加"
            beforeNotJoin.setTextColor(resources.getColor(R.color.c9b9b9b))
        }
        // When there is no record for the date key, the count falls back to 1. That is below any
        // configured step target, so the reward button stays hidden.
        var stepRecord = StepDbHelper(this).queryStep(DateHelper.stepDateKey())
        if (stepNumber == (challengeParams?.get(0)?.stepNumber ?: 1000)) {
            // The reward is offered only when the stored step count reaches the tier target and
            // the user joined the previous round.
            if ((stepRecord?.getStepCount()?.toInt() ?: 1) >= (challengeParams?.get(
                    0
                )?.stepNumber
                    ?: 1000) && round.beforeJoined == 1
            ) {
                rewardButton.visibility = View.VISIBLE
            } else {
                rewardButton.visibility = View.GONE
            }
        } else if (stepNumber == (challengeParams?.get(1)?.stepNumber ?: 3000)) {
            if ((stepRecord?.getStepCount()?.toInt() ?: 1) >= (challengeParams?.get(
                    1
                )?.stepNumber
                    ?: 3000) && round.beforeJoined == 1
            ) {
                rewardButton.visibility = View.VISIBLE
            } else {
                rewardButton.visibility = View.GONE
            }
        } else if (stepNumber == (challengeParams?.get(2)?.stepNumber ?: 8000)) {
            if ((stepRecord?.getStepCount()?.toInt() ?: 1) >= (challengeParams?.get(
                    2
                )?.stepNumber
                    ?: 8000) && round.beforeJoined == 1
            ) {
                rewardButton.visibility = View.VISIBLE
            } else {
                rewardButton.visibility = View.GONE
            }
        }


        // The previous-day block uses the before-day count, and its income is joiners times
        // completion points without calcReward.
        beforeDay.text = DateHelper.beforeDayText()
        // Made visible on every redraw, whatever the joined state.
        beforeNotJoin.visibility = View.VISIBLE
        beforeTotalIncome.text =
            DecimalFormat("#,###.##").format(
                (getBeforeJoinNum() * getCompletePoint()).toDouble() / 10000.0
            ).toString() + "元"
        beforeJoinNum.text = "" + getBeforeJoinNum()

    }

    /**
     * Passed to showStormDialog and called after the gift button closes the dialog.
     */
    interface OnCompleteCallback {
        fun onComplete()
    }

    /**
     * Builds a timeline dialog showing today, the start and end of tomorrow, and the start of the
     * day after; its button closes the dialog and finishes the activity.
     */
    private fun showSuccessDialog(stepData: StepData) {
        val dialog = Dialog(this, R.style.ADDialogStyle)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_race_success, null)
        val raceIssue: TextView = view.findViewById(R.id.tv_race_issue)
        val page1Date: TextView = view.findViewById(R.id.tv_step1_date)
        val page2Date: TextView = view.findViewById(R.id.tv_step2_date)
        val page3Date: TextView = view.findViewById(R.id.tv_step3_date)
        val page4Date: TextView = view.findViewById(R.id.tv_step4_date)
        val button: TextView = view.findViewById(R.id.tv_button)
        // The issue label uses tomorrow's month and day, the same date as nextCal.
        val process = SimpleDateFormat("MMdd")
        // nextCal is tomorrow and nextNextCal the day after, both counted from now.
        var nextCal = Calendar.getInstance()
        nextCal.add(Calendar.DAY_OF_MONTH, 1)
        var nextNextCal = Calendar.getInstance()
        nextNextCal.add(Calendar.DAY_OF_MONTH, 2)
        var currentCal = Calendar.getInstance()
        currentCal.add(Calendar.DAY_OF_MONTH, 1)
        raceIssue.text = "成功报名" + process.format(currentCal.time) + "期达标赛"
        // Each SimpleDateFormat uses the default locale and time zone.
        page1Date.text = SimpleDateFormat("MM月dd日").format(Date()) + "(今天)"
        page2Date.text = SimpleDateFormat("MM月dd日").format(nextCal.time) + "(00:00)"
        page3Date.text = SimpleDateFormat("MM月dd日").format(nextCal.time) + "(23:59)"
        page4Date.text = SimpleDateFormat("MM月dd日").format(nextNextCal.time) + "(00:00)"
        button.text = "领取奖励" + stepData.coin + "金币"
        button.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        // The view is inflated without a parent, so the window layout set on show decides its
        // size.
        dialog.setContentView(view)
        // The width is applied on show, once the dialog window exists; it is 80% of the screen
        // width.
        dialog.setOnShowListener {
            dialog.window?.setLayout(
                (dialog.context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Shows a full-screen coin result whose close icon appears after a short countdown. The gift
     * button dismisses it and calls callback.onComplete, while the close icon dismisses it without
     * calling back.
     */
    private fun showStormDialog(stepData: StepData, callback: OnCompleteCallback) {
        // Returns without showing anything once the activity is destroyed, because a Dialog needs
        // a live window.
        if (isDestroyed) {
            return
        }
        val dialog = Dialog(this, R.style.ADDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_storm_success, null)

        val giftIcon = view.findViewById(R.id.iv_gift) as ImageView
        val giftDes = view.findViewById<TextView>(R.id.tv_gift_des)
        val giftButton = view.findViewById(R.id.tv_button) as TextView
        val mineGold = view.findViewById(R.id.tv_my_gold) as TextView
        val countdownText = view.findViewById(R.id.tv_countdownNum) as TextView
        val closeIcon = view.findViewById(R.id.iv_close) as ImageView
        // The ad container is kept in a field, and FeedAdLoader fills it below when ads are
        // enabled.
        fl_ad_content = view.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)
        // Starts the rotation on the light image behind the gift.
        AnimUtils.rotate(
            view.findViewById(R.id.iv_light)
        )
        // Starts at 4 because the first tick runs immediately and brings it to 3, matching the
        // preset "3". After three more ticks, about 3 seconds later, the close icon appears.
        var num = 4
        // This timer belongs to the dialog and is separate from refreshTimer, so cancelling it
        // does not stop the screen countdown.
        var countdownTimer = Timer()

        var countdownTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Runs on the main thread, so num is changed only there.
                    num--
                    if (num <= 0) {
                        countdownText.visibility = View.GONE
                        closeIcon.visibility = View.VISIBLE
                        // Only the timer is cancelled here; the close and button handlers also
                        // cancel the task.
                        countdownTimer.cancel()
                    } else {
                        countdownText.text = "" + num
                    }
                }
            }
        }
        countdownTimer.schedule(countdownTask, 0, 1000)
        // The dialog is not cancelable, so the close icon and the gift button are the only ways
        // out.
        closeIcon.setOnClickListener {
            countdownTimer.cancel()
            countdownTask.cancel()
            dialog.dismiss()
        }
        giftIcon.setImageResource(R.drawable.icon_big_gold)
        giftDes.text =
            Html.fromHtml("恭喜获得<font color='#FFED54'>" + stepData.coin + "</font>金币")
        giftButton.setOnClickListener {
            countdownTimer.cancel()
            countdownTask.cancel()
            dialog.dismiss()
            callback.onComplete()
        }
        when {
            // Type 1 with ads enabled turns the button into a pulsing double-reward button; every
            // other combination shows a grey button.
            stepData.type == 1 && AdSwitch.isAdEnabled() -> {
                giftButton.text = "奖励翻倍"
                AnimUtils.pulse(
                    giftButton
                )
                giftButton.setBackgroundResource(R.drawable.bg_luck_rule_button)
            }

            else -> {
                // This must come after setOnClickListener above, which makes the view clickable
                // again. Here the button stays unclickable unless it is the ad-enabled type 1
                // variant.
                giftButton.isClickable = false
                giftButton.setBackgroundResource(R.drawable.bg_round_gray_20)
                giftButton.text = "开心收下"
            }
        }
        // Shows the running coin total next to its money value.
        mineGold.text = stepData.totalCoin.toString() + "≈" + stepData.money + "元"
        // Stays hidden until the countdown reaches zero and shows it.
        closeIcon.visibility = View.GONE
        countdownText.text = "3"

        // The pop feed ad goes into the dialog's own container; with ads off the container is
        // hidden.
        if (AdSwitch.isAdEnabled()) {
            FeedAdLoader.loadFeedAd(
                this,
                popFeedAdId.toString(),
                UUID.randomUUID().toString(),
                fl_ad_content
            )
        } else {
            fl_ad_content.visibility = View.GONE
        }

        dialog.setContentView(view)

        // Once shown, the window is set to match its parent in both directions.
        dialog.setOnShowListener {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Type -1 never shows the loading toast.
        if (stepData.type != -1 && AdSwitch.isAdEnabled()) {
            ToastUtils.show("加载中，请稍后~")
        }
        // The dialog is shown 600 ms late; isDestroyed is checked only at entry, not when this
        // runs.
        Handler(Looper.getMainLooper()).postDelayed({
            // Posted on the main looper 600 ms after the countdown timer started. With ticks at 0,
            // 1000, 2000 and 3000 ms, the close icon appears about 2.4 seconds after the dialog
            // becomes visible.
            dialog.show()
        }, 600)


    }
}
