/*
 * Shows a step race screen. It loads the user's entry record for the chosen target (1000, 3000 or
 * 8000 steps) through RacePresenter and redraws every section from that record. initView binds the
 * views, wires the clicks, creates the presenter and calls loadRaceData; its callback stores
 * raceBean and calls updateViews, and every click that changes data ends in loadRaceData again.
 * Participant, finisher and pool figures are not read from raceBean but computed locally from the
 * clock, the weekday and targetStep. A Timer held in countdownTimer and countdownTask ticks once a
 * second to show the time left until midnight; it is replaced on each redraw and cancelled in
 * onDestroy.
 */
package com.jallenia.walke.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.jallenia.base.data.bean.RaceBean
import com.happy.walker.R
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import unnamed.ActivityRaceBinding
import unnamed.AdPreloadManager
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.DateUtils
import unnamed.PointCalculator
import unnamed.RacePresenter
import unnamed.EncryptUtils
import unnamed.StepManager
import unnamed.UserStore
import unnamed.setThrottledClick

/**
 * initDataObserver stays empty because data reaches this screen only through the presenter
 * callbacks started in loadRaceData.
 */
class RaceActivity : BaseActivity<BaseViewModel<*>, ActivityRaceBinding>() {

    /**
     * Layout root found in initView and handed to bindViews, which looks up every lateinit view
     * below it; those views must be bound before setupClickListeners or updateViews touch them.
     */
    private var rootView: View? = null
    private lateinit var raceStepView: TextView
    private lateinit var goldLayout: LinearLayout
    private lateinit var todayLayout: RelativeLayout
    private lateinit var yesterdayLayout: RelativeLayout
    private lateinit var ruleIconView: ImageView
    private lateinit var option1000View: TextView
    private lateinit var option3000View: TextView
    private lateinit var option8000View: TextView
    private lateinit var afterDayView: TextView
    private lateinit var afterDayDescView: TextView
    private lateinit var hourView: TextView
    private lateinit var minuteView: TextView
    private lateinit var millView: TextView
    private lateinit var freeEnrollGoldView: TextView
    private lateinit var freeEnrollLayout: RelativeLayout
    private lateinit var currentDayView: TextView
    private lateinit var goingCompleteNumView: TextView
    private lateinit var ongoingIncomeView: TextView
    private lateinit var goingJoinNumView: TextView
    private lateinit var ongoingTotalRedWallView: TextView
    private lateinit var beforeDayView: TextView
    private lateinit var beforeTotalIncomeView: TextView
    private lateinit var beforeJoinNumView: TextView
    private lateinit var getRewardView: TextView
    private lateinit var runAnimationView: LottieAnimationView
    private var adContentLayout: LinearLayout? = null
    private lateinit var presenter: RacePresenter
    /**
     * Last entry record returned by getEntryRecord; it is null until the first callback, and
     * updateViews dereferences it with !!, so updateViews may only run from that callback.
     */
    private var raceBean: RaceBean? = null

    /**
     * Only 1000, 3000 and 8000 are ever set, by the option clicks; every when over it maps any
     * other value to 0 or to no branch.
     */
    private var targetStep = 1000 // 默认1000步
    /**
     * Set the first time the automatic join is sent, so later reloads, which call updateViews
     * again, do not send it a second time.
     */
    private var autoEnrolled = false
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        rootView = findViewById(R.id.root)
        bindViews(rootView!!)
        setupClickListeners()
        // Created after the listeners are set, which is enough because the listeners only use it
        // once clicked, after initView returns.
        presenter = RacePresenter()
        loadRaceData()
    }

    override fun initDataObserver() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_race
    }

    /**
     * Replaced on every updateViews call; both are cancelled and nulled first so that only one
     * countdown task ticks at a time.
     */
    private var countdownTimer: Timer? = null
    private var countdownTask: TimerTask? = null

    /**
     * Cancels the countdown so the Timer thread stops posting updates to the views of a finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownTask?.cancel()
        countdownTimer?.cancel()
        countdownTask = null
        countdownTimer = null
    }

    /**
     * Redraws all sections from raceBean and targetStep, restarts the countdown, and at the end
     * may send the one automatic join, whose callback reloads and runs this method again.
     */
    private fun updateViews() {
        when (targetStep) {
            1000 -> {
                option1000View.isSelected = true
                option3000View.isSelected = false
                option8000View.isSelected = false
            }

            3000 -> {
                option1000View.isSelected = false
                option3000View.isSelected = true
                option8000View.isSelected = false
            }

            8000 -> {
                option1000View.isSelected = false
                option3000View.isSelected = false
                option8000View.isSelected = true
            }
        }

        // Both figures come from PointCalculator using the user's point and startDoublePoint and
        // the per-target amount; the description divides them by 10000.0, so a result of 5000
        // shows as 0.5.
        val baseRewardPoints = PointCalculator.calculatePoints(
            UserStore.getUserInfo(this).point,
            UserStore.getUserInfo(this).startDoublePoint,
            getBaseReward()
        ).toInt()

        val freeEnrollPoints = PointCalculator.calculatePoints(
            UserStore.getUserInfo(this).point,
            UserStore.getUserInfo(this).startDoublePoint,
            getFreeEnrollGold()
        ).toInt()
        // A tomorrowStatus of 1 hides the free-join entry; any other value shows it.
        if (raceBean!!.tomorrowStatus == 1){
            freeEnrollLayout.visibility = View.GONE
        }else{
            freeEnrollLayout.visibility = View.VISIBLE
        }
        raceStepView.text = StepManager.getTodaySteps(this).toString()
        val dateHelper = DateUtils.DateHelper
        afterDayView.text = dateHelper.getTomorrowDateText()
        if (raceBean!!.tomorrowStatus == 0){
            // 设置不报名静态图标
            val drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            // setBounds is required because setCompoundDrawables draws the drawable at whatever
            // bounds it already has.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            afterDayView.setCompoundDrawables(null, null, drawable, null)
        }else{
            // 设置已报名静态图标
            val drawable = resources.getDrawable(R.drawable.icon_race_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            afterDayView.setCompoundDrawables(null, null, drawable, null)
        }
        // The description is only rebuilt when ads are enabled, which matches bindViews hiding
        // this view otherwise.
        if (AdPreloadManager.isAdShowEnabled()){
            afterDayDescView.text = Html.fromHtml("达到<font color='#4753EC'>$targetStep</font>步即可瓜分红包<br>" +
                    "红包池=报名人数<font color='#4753EC'>（${getEnrollCount()}）*${baseRewardPoints/10000.0}元</font><br>" +
                    "免费报名<font color='#4753EC'>+${freeEnrollPoints/10000.0}</font>元，预估收入<font color='#4753EC'>+${baseRewardPoints/10000.0}</font>元")
        }
        // 创建新定时器
        countdownTimer?.cancel()
        countdownTimer = null
        countdownTask?.cancel()
        countdownTask = null
        countdownTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's background thread, so the view updates are
                // posted to the main thread.
                runOnUiThread {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()
                    var hour = calendar[Calendar.HOUR_OF_DAY]
                    var minute = calendar[Calendar.MINUTE]
                    var second = calendar[Calendar.SECOND]
                    // Counts down to midnight from the seconds left in the day, split into hours,
                    // minutes and seconds.
                    val left = 86400 - (hour * 3600 + minute * 60 + second)
                    // At 23:59:30, left is 30, which shows as 00:00:30; at exactly 00:00:00, left
                    // is 86400, which shows as 24:00:00.
                    hour = left / 3600
                    minute = left % 3600 / 60
                    second = left % 60
                    var hourStr = hour.toString()
                    var minStr = minute.toString()
                    var secStr = second.toString()
                    // Pads single digits to two characters, so 5 becomes 05.
                    hourStr = if (hourStr.length == 1) "0$hourStr" else hourStr
                    minStr = if (minStr.length == 1) "0$minStr" else minStr
                    secStr = if (secStr.length == 1) "0$secStr" else secStr
                    hourView.text = hourStr
                    minuteView.text = minStr
                    millView.text = secStr
                }
            }
        }
        countdownTask = task
        // A delay of 0 draws the first value at once, then the task repeats every 1000 ms.
        countdownTimer?.schedule(task, 0, 1000)
        freeEnrollGoldView.text = "+${freeEnrollPoints}"
        currentDayView.text = dateHelper.getTodayDateText()
        if (raceBean!!.todayStatus == 0){
            // 设置不报名静态图标
            val drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            currentDayView.setCompoundDrawables(null, null, drawable, null)
        }else{
            // 设置已报名静态图标
            val drawable = resources.getDrawable(R.drawable.icon_race_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            currentDayView.setCompoundDrawables(null, null, drawable, null)
        }
        // Finishers so far today for the current target, with grouping, so 5278 prints as 5,278.
        goingCompleteNumView.text = DecimalFormat("#,###").format(getCompleteCount().toLong())
        var format: DecimalFormat = DecimalFormat("#,###.##")
        // Per-finisher share is the base reward times the full-day join count, integer-divided by
        // the finisher count, then scaled. At 10:00 on a Sunday with target 1000: 5000 * 20920 /
        // 5278 = 19818, shown as 1.98元. adjustCompleteCount never returns 0, so the division
        // cannot be by zero.
        ongoingIncomeView.text = format.format(getBaseReward().times(getJoinCount()).div(
            getCompleteCount()) / 10000.0).toString()+"元"
        goingJoinNumView.text = getJoinCount().toString()
        format = DecimalFormat("#,###.##")
        // Whole pool: for the same case, 5000 * 20920 / 10000.0 = 10460.0, which prints as 10,460元
        // because the pattern drops a zero fraction.
        ongoingTotalRedWallView.text = format.format(getBaseReward().times(getJoinCount())/10000.0)
            .toString()+"元"
        val drawable: Drawable
        // A yesterdayStatus of 0 picks the not-joined icon for yesterday's header, and any other
        // value picks the joined icon.
        if (raceBean!!.yesterdayStatus == 0){
            // 设置不报名静态图标
            drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            beforeDayView.setCompoundDrawables(null, null, drawable, null)
        }else{
            // 设置已报名静态图标
            drawable = resources.getDrawable(R.drawable.icon_race_join)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            beforeDayView.setCompoundDrawables(null, null, drawable, null)
        }
        // The reward button shows only when today's steps reach the selected target and
        // yesterdayStatus is 1; for example, 2500 steps shows it for 1000 but hides it for 3000.
        val step = StepManager.getTodaySteps(this)
        when (targetStep) {
            1000 -> {
                if (step >= 1000 && raceBean!!.yesterdayStatus == 1){
                    getRewardView.visibility = View.VISIBLE
                }else{
                    getRewardView.visibility = View.GONE
                }
            }
            3000 -> {
                if (step >= 3000 && raceBean!!.yesterdayStatus == 1){
                    getRewardView.visibility = View.VISIBLE
                }else{
                    getRewardView.visibility = View.GONE
                }
            }
            8000 -> {
                if (step >=8000 && raceBean!!.yesterdayStatus == 1){
                    getRewardView.visibility = View.VISIBLE
                }else{
                    getRewardView.visibility = View.GONE
                }
            }
        }
        beforeDayView.text = dateHelper.getYesterdayDateText()

        beforeDayView.setCompoundDrawables(null, null, drawable, null)
        format = DecimalFormat("#,###.##")
        // Yesterday's pool uses the full-day count for yesterday's weekday, so for a given target
        // it stays fixed through the day.
        beforeTotalIncomeView.text = format.format(getBaseReward().times(getPreviousEnrollCount())/10000.0)
            .toString()+"元"
        beforeJoinNumView.text = getPreviousEnrollCount().toString()
        // Tomorrow's 1000-step race is offered once when the screen opens.
        if (!autoEnrolled && targetStep == 1000 && raceBean!!.tomorrowStatus == 0){
            // The flag is set before the request, so the reload triggered by the callback finds it
            // true and skips this block.
            autoEnrolled = true
            val map = HashMap<String, Int>()
            map["stepNumber"] = targetStep
            presenter.joinRaceWithAd(this, map) {
                loadRaceData()
            }
        }
    }

    /**
     * Finds every view under the root, starts the looping run animation, and shows or hides the
     * reward sections and the ad container depending on whether ad display is enabled.
     */
    private fun bindViews(binding: View) {
        raceStepView = binding.findViewById(R.id.tv_race_step)
        goldLayout = binding.findViewById(R.id.ll_gold)
        todayLayout = binding.findViewById(R.id.rl_today)
        yesterdayLayout = binding.findViewById(R.id.rl_yesterday)
        ruleIconView = binding.findViewById(R.id.iv_rule)
        option1000View = binding.findViewById(R.id.tv_1000)
        option3000View = binding.findViewById(R.id.tv_3000)
        option8000View = binding.findViewById(R.id.tv_8000)
        afterDayView = binding.findViewById(R.id.tv_race_after_day)
        afterDayDescView = binding.findViewById(R.id.tv_race_after_day_des)
        hourView = binding.findViewById(R.id.tv_hour)
        minuteView = binding.findViewById(R.id.tv_min)
        millView = binding.findViewById(R.id.tv_mill)
        freeEnrollGoldView = binding.findViewById(R.id.tv_free_enroll_gold)
        freeEnrollLayout = binding.findViewById(R.id.rl_free_enroll)
        currentDayView = binding.findViewById(R.id.tv_race_current_day)
        goingCompleteNumView = binding.findViewById(R.id.tv_race_going_complete_num)
        ongoingIncomeView = binding.findViewById(R.id.tv_ongoing_income)
        goingJoinNumView = binding.findViewById(R.id.tv_race_going_join_num)
        ongoingTotalRedWallView = binding.findViewById(R.id.tv_ongoing_total_red_wall)
        beforeDayView = binding.findViewById(R.id.tv_race_before_day)
        beforeTotalIncomeView = binding.findViewById(R.id.tv_before_total_income)
        beforeJoinNumView = binding.findViewById(R.id.tv_before_join_num)
        getRewardView = binding.findViewById(R.id.tv_get_reward)
        runAnimationView = binding.findViewById(R.id.lav_run)
        // Loads the Lottie animation from the named asset; it must be set before playAnimation.
        runAnimationView.setAnimation("racejson.json")
        // 无限循环播放
        runAnimationView.repeatCount = LottieDrawable.INFINITE
        runAnimationView.playAnimation()
        adContentLayout = binding.findViewById(R.id.ll_ad_content)
        if (AdPreloadManager.isAdShowEnabled()){
            goldLayout.visibility = View.VISIBLE
            todayLayout.visibility = View.VISIBLE
            yesterdayLayout.visibility = View.VISIBLE
            afterDayDescView.visibility = View.VISIBLE
            adContentLayout!!.visibility = View.VISIBLE
            // The ad container is filled only in this branch; when ads are disabled it stays
            // hidden and no feed ad is requested.
            loadFeedAd(adContentLayout)
        }else{
            goldLayout.visibility = View.GONE
            todayLayout.visibility = View.GONE
            yesterdayLayout.visibility = View.GONE
            afterDayDescView.visibility = View.GONE
            adContentLayout!!.visibility = View.GONE
        }
    }

    private fun setupClickListeners() {
        option1000View.setThrottledClick {
            // A click on the already selected option does nothing, so no reload is sent.
            if (targetStep != 1000) {
                targetStep = 1000
                option1000View.isSelected = true
                option3000View.isSelected = false
                option8000View.isSelected = false
                loadRaceData()
            }
        }
        option3000View.setThrottledClick {
            if (targetStep != 3000) {
                targetStep = 3000
                option1000View.isSelected = false
                option3000View.isSelected = true
                option8000View.isSelected = false
                loadRaceData()
            }
        }
        option8000View.setThrottledClick {
            if (targetStep != 8000) {
                targetStep = 8000
                option1000View.isSelected = false
                option3000View.isSelected = false
                option8000View.isSelected = true
                loadRaceData()
            }
        }
        // The free join always uses the currently selected target and reloads the screen once the
        // presenter reports back.
        freeEnrollLayout.setThrottledClick {
            val participateMap = HashMap<String, Int>()
            participateMap["stepNumber"] = targetStep
            presenter.joinRaceWithAd(this, participateMap) {
                loadRaceData()
            }
        }
        getRewardView.setThrottledClick {
            val receiveMap = HashMap<String, String>()
            // Today's step count is encrypted with the user's stepSalt, and both values are sent
            // as strings together with the target.
            receiveMap["stepData"] = EncryptUtils.encrypt(
                StepManager.getTodaySteps(this).toString(),
                UserStore.getUserInfo(this).stepSalt
            )
            receiveMap["targetStepNumber"] = targetStep.toString()
            presenter.receiveTaskReward(this, receiveMap) {
                loadRaceData()
            }
        }
        ruleIconView.setThrottledClick {
            val intent = Intent(this, RaceRuleActivity::class.java)
            startActivity(intent)
        }
    }

    // 获取报名人数
    private fun getEnrollCount(): Int {
        // 当前时间时刻
        val dateHelper = DateUtils.DateHelper
        // Uses the seconds elapsed since midnight with tomorrow's weekday, so the displayed count
        // rises through the day.
        val seconds = dateHelper.getSecondsSinceMidnight()
        val participants = calcParticipants(seconds, dateHelper.getTomorrowDayOfWeek() )
        return participants
    }
    // 获取昨日报名人数
    private fun getPreviousEnrollCount(): Int {
        val dateHelper = DateUtils.DateHelper
        // Uses a full day of 86400 seconds with yesterday's weekday, so the result does not change
        // during the day.
        val participants = calcParticipants(86400, dateHelper.getYesterdayDayOfWeek() )
        return participants
    }

    // 调整基础完成人数
    private fun adjustCompleteCount(baseCount: Int): Int {
        // For target 1000 with a base of 5800, the result is 5800 * 0.91 = 5278; for 3000 with a
        // base of 4814, it is 4814 * 0.81 * 0.87 = 3392.
        var adjusted = when (targetStep) {
            1000 -> (baseCount * 0.91).toInt()
            3000 -> ((baseCount * 0.81)*0.87).toInt()
            8000 -> ((baseCount * 0.61)*0.81).toInt()
            else -> 0
        }
        // A floor of 1 keeps the count usable as a divisor in updateViews, including for an
        // unknown target, where the when yields 0.
        adjusted = if (adjusted == 0) 1 else adjusted
        return adjusted
    }

    /**
     * Amounts are in the units that updateViews divides by 10000.0; any other target gives 0.
     */
    private fun getBaseReward(): Int {
        return when (targetStep) {
            1000 -> 5000  // 0.5元
            3000 -> 6000
            8000 -> 7000
            else -> 0
        }
    }

    private fun getCompleteCount(): Int {
        val dateHelper = DateUtils.DateHelper
        // Date.day is the day of the week, 0 for Sunday through 6 for Saturday, and it feeds the
        // 1.02 growth factor in calcParticipants.
        val day = Date().day
        val baseCount = calcParticipants(dateHelper.getSecondsSinceMidnight(), day)
        return adjustCompleteCount(baseCount)
    }

    private fun getJoinCount(): Int {
        val dateHelper = DateUtils.DateHelper
        val day = Date().day
        // Full-day count for today's weekday, used both as the join total and in the per-finisher
        // share.
        return calcParticipants(86400, day )
    }

    /**
     * Free-join amounts per target, passed through PointCalculator in updateViews; any other
     * target gives 0.
     */
    private fun getFreeEnrollGold(): Int {
        return when (targetStep) {
            1000 -> 300
            3000 -> 380
            8000 -> 460
            else -> 0
        }
    }

    // 核心计算方法
    private fun calcParticipants(lastSeconds: Int, dayOfWeek: Int): Int {
        // Each second up to 25000 counts 0.1; every second beyond that adds 0.2 more, and the sum
        // is scaled by 1.02 to the power of dayOfWeek. At 36000 seconds on day 0, this gives 3600
        // + 11000 * 0.2 = 5800, which becomes 4814 for 3000 steps and 3886 for 8000 steps.
        val baseCount = if (lastSeconds <= 25000) {
            (lastSeconds * 0.1 * Math.pow(1.02, dayOfWeek.toDouble())).toInt()
        } else {
            (((lastSeconds * 0.1) + ((lastSeconds - 25000) * 0.2))
                    * Math.pow(1.02, dayOfWeek.toDouble())).toInt()
        }

        return when (targetStep) {
            1000 -> baseCount
            3000 -> (baseCount*0.83).toInt()
            8000 -> (baseCount*0.67).toInt()
            else -> 0
        }
    }

    // 数据加载方法
    private fun loadRaceData() {
        // Sends the current target as stepNumber; the callback stores the record and then redraws,
        // so every reload refreshes all sections and restarts the countdown.
        val entryMap = HashMap<String, Int>()
        entryMap["stepNumber"] = targetStep
        presenter.getEntryRecord(this, entryMap) {
            raceBean = it
            updateViews()
        }
    }
}
