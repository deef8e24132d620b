/*
 * Renders a daily step race with three targets (1000, 3000 and 8000 steps). Changing the target,
 * enrolling or claiming a reward each asks RaceActivityPresenter for a fresh race record, and the
 * callback stores that record and redraws the screen through updateRaceUi. Join status comes from
 * the server record, but participant counts and pool sizes are computed locally by calcPool from
 * the seconds elapsed and a period count from RaceTimeHelper, scaled by the chosen target.
 * stepTarget is the shared state that every calculation and request reads. Views must be bound in
 * onViewCreated before any refresh, and resume, visibility and date changes decide when the
 * record, the feed ad and sign-in are reloaded.
 */
package com.jalrarix.walke.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.jallenia.manager.AdBaseManager
import com.jallenia.presenter.RaceActivityPresenter
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseFragment
import com.jalrarix.walke.view.activity.RaceRuleActivity
import com.happy.walker.R

import shared.core.ad.AdIdBean
import shared.core.data.bean.RaceRecordBean
import shared.core.data.bean.SignEvent
import shared.core.manager.AdSwitchUtil
import shared.core.manager.UserInfoManager
import shared.core.step.StepUtil
import shared.core.util.RewardCalculator
import shared.core.util.StepDataHelper
import shared.core.util.ViewClickHelper
import shared.core.race.RaceTimeHelper

import p.a.a.c_2

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class RaceFragment : BaseFragment() {

    private lateinit var tvRaceStep: TextView
    private lateinit var llGold: LinearLayout
    private lateinit var rlToday: RelativeLayout
    private lateinit var rlYesterday: RelativeLayout
    private lateinit var ivRule: ImageView
    private lateinit var tv1000: TextView
    private lateinit var tv3000: TextView
    private lateinit var tv8000: TextView
    private lateinit var tvRaceAfterDay: TextView
    private lateinit var tvRaceAfterDayDes: TextView
    private lateinit var tvHour: TextView
    private lateinit var tvMin: TextView
    private lateinit var tvMill: TextView
    private lateinit var tvFreeEnrollGold: TextView
    private lateinit var rlFreeEnroll: RelativeLayout
    private lateinit var tvRaceCurrentDay: TextView
    private lateinit var tvCurrentNotJoin: TextView
    private lateinit var tvRaceGoingCompleteNum: TextView
    private lateinit var tvOngoingIncome: TextView
    private lateinit var tvRaceGoingJoinNum: TextView
    private lateinit var tvOngoingTotalRedWall: TextView
    private lateinit var tvRaceBeforeDay: TextView
    private lateinit var tvBeforeNotJoin: TextView
    private lateinit var tvBeforeTotalIncome: TextView
    private lateinit var tvBeforeJoinNum: TextView
    private lateinit var tvGetReward: TextView
    private lateinit var lavRun: LottieAnimationView

    /**
     * Only one countdown timer and task exist at a time, because updateRaceUi cancels the old pair
     * before creating new ones.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Null until the first loadRaceInfo callback, and updateRaceUi dereferences it with !!.
     */
    private var raceRecord: RaceRecordBean? = null
    private var ivTriangle1: ImageView? = null
    private var ivTriangle2: ImageView? = null
    private var ivTriangle3: ImageView? = null
    private lateinit var presenter: RaceActivityPresenter
    private var adLoaded = false              // 信息流广告是否已加载
    private var viewReady = false             // Fragment 视图是否已创建完成
    private var rootView: View? = null
    private var stepTarget = 1000             // 当前选中目标：1000/3000/8000
    private var lastUserKey = ""              // 上次记录的 userKey，变化时刷新赛事数据
    private var lastDateKey = ""              // 上次记录的日期标识，变化时刷新

    /**
     * With stepTarget 1000, 36000 seconds and 0 periods, this returns 5800, as traced in calcPool.
     */
    private fun calcTodayPool(): Int {
        val pool = calcPool(RaceTimeHelper.getTodaySeconds(), RaceTimeHelper.getTodayPeriods())
        return pool
    }

    /**
     * 计算昨天的奖池数值，秒数按整天 86400 计。
     */
    private fun calcYesterdayPool(): Int {
        // With stepTarget 1000 and 0 periods, 86400 seconds gives 8640 + 61400×0.2 = 20920 before
        // the 1.02^periods growth.
        val pool = calcPool(86400, RaceTimeHelper.getYesterdayPeriods())
        return pool
    }

    /**
     * 根据奖池数值计算参与人数。
     * 不同步数目标系数不同：1000步=0.91，3000步=0.81×0.87，8000步=0.61×0.81。
     * 结果为 0 时返回 1。
     */
    private fun calcParticipants(pool: Int): Int {

        // For a pool of 5800, 1000 steps gives 5278 and 3000 steps gives 5800×0.7047 = 4087.26,
        // which truncates to 4087.
        val result = when (stepTarget) {
            1000 -> (pool * 0.91).toInt()
            3000 -> (pool * 0.81 * 0.87).toInt()
            8000 -> (pool * 0.61 * 0.81).toInt()
            else -> 0
        }
        // A small pool or an unknown target gives 0, and raising it to 1 means the division by
        // calcTodayJoinNum in updateRaceUi never has a zero divisor.
        return if (result == 0) 1 else result
    }

    /**
     * 获取当前目标步数对应的瓜分金额基数（1000步5000，3000步6000，8000步7000）。
     */
    private fun getRewardAmount(): Int {
        // Feeds both RewardCalculator (rewardMain) and the pool money totals; an unrecognised
        // target gives 0.
        val amount: Int = when (stepTarget) {
            1000 -> 5000
            3000 -> 6000
            8000 -> 7000
            else -> 0
        }
        return amount
    }

    /**
     * 计算今日完成人数：按 joinPeriods 走 calcPool 后再乘以参与系数。
     */
    private fun calcTodayJoinNum(): Int {
        // The target is scaled twice: for 3000 steps, calcPool applies 0.83 first and
        // calcParticipants then applies 0.7047.
        val pool = calcPool(RaceTimeHelper.getTodaySeconds(), RaceTimeHelper.getJoinPeriods())
        val participants = calcParticipants(pool)
        return participants
    }

    /**
     * 计算今日全场参加人数（秒数按整天 86400 计，按 joinPeriods 走 calcPool）。
     */
    private fun calcTodayPoolAll(): Int {
        // Has no participant factor, so the only target scaling is the one inside calcPool; it
        // supplies both the all-field count and the pool money.
        return calcPool(86400, RaceTimeHelper.getJoinPeriods())
    }

    /**
     * 根据当前步数目标返回免费报名金额基数。
     */
    private fun getStepCost(): Int = when (stepTarget) {
        // Passed to RewardCalculator to produce costMain, which is shown on the free-enroll
        // button.
        1000 -> 300
        3000 -> 380
        8000 -> 460
        else -> 0
    }

    /**
     * 核心奖池计算。
     *
     * @param seconds   秒数
     * @param periods   周期数
     * @return          按当前目标步数折算后的数值
     */
    private fun calcPool(seconds: Int, periods: Int): Int {
        // 基础值：25000 以内按 0.1 计，超出部分另加 0.2，再乘以 1.02^periods
        val base = if (seconds <= 5000 * 5) {
            (seconds * 0.1 * Math.pow(1.02, periods.toDouble())).toInt()
        } else {
            ((seconds * 0.1 + (seconds - 25000) * 0.2) * Math.pow(1.02, periods.toDouble())).toInt()
        }
        // For 36000 seconds and 0 periods, base = 3600 + 11000×0.2 = 5800; toInt truncates, so
        // 1000 steps keeps 5800, 3000 gives 4814 and 8000 gives 3886. At exactly 25000 seconds
        // both branches give 2500.
        when (stepTarget) {
            1000 -> {
                return base
            }
            3000 -> {
                return (base * 0.83).toInt()
            }
            8000 -> {
                return (base * 0.67).toInt()
            }
        }
        // A stepTarget outside the three known values falls through to 0.
        return 0
    }

    /**
     * 从服务器刷新赛事状态。
     */
    private fun refreshRaceRecord() {
        // The request is keyed by the current stepTarget, and the callback stores the record
        // before redrawing because updateRaceUi needs it to be non-null.
        val args = hashMapOf<String, Int>("stepNumber" to stepTarget)
        presenter.loadRaceInfo(activity, args) {
            raceRecord = it
            updateRaceUi()
        }
    }

    private fun initListeners() {
        // 1000步 标签点击：切换目标步数为 1000
        ViewClickHelper.bindClick(tv1000) {
            // Clicking the tab that is already selected changes nothing and sends no duplicate
            // request.
            if (stepTarget != 1000){
                stepTarget = 1000
                tv1000.isSelected = true
                tv3000.isSelected = false
                tv8000.isSelected = false
                ivTriangle1?.visibility = View.VISIBLE
                ivTriangle2?.visibility = View.GONE
                ivTriangle3?.visibility = View.GONE
                // Runs after stepTarget is updated, so the request and the redraw use the new
                // target.
                refreshRaceRecord()
            }
        }
        // 3000步 标签点击：切换目标步数为 3000
        ViewClickHelper.bindClick(tv3000) {
            if (stepTarget != 3000){
                stepTarget = 3000
                tv1000.isSelected = false
                tv3000.isSelected = true
                tv8000.isSelected = false
                ivTriangle1?.visibility = View.GONE
                ivTriangle2?.visibility = View.VISIBLE
                ivTriangle3?.visibility = View.GONE
                refreshRaceRecord()
            }
        }
        // 8000步 标签点击：切换目标步数为 8000
        ViewClickHelper.bindClick(tv8000) {
            if (stepTarget != 8000){
                stepTarget = 8000
                tv1000.isSelected = false
                tv3000.isSelected = false
                tv8000.isSelected = true
                ivTriangle1?.visibility = View.GONE
                ivTriangle2?.visibility = View.GONE
                ivTriangle3?.visibility = View.VISIBLE
                refreshRaceRecord()
            }
        }
        // 免费报名按钮点击
        ViewClickHelper.bindClick(rlFreeEnroll) {
            // 使用当前目标步数报名，完成后刷新赛事数据
            val args = hashMapOf<String, Int>("stepNumber" to stepTarget)
            // Enrols with the selected target, then reloads the record so the new join status
            // appears.
            presenter.joinRace(activity, args) {
                refreshRaceRecord()
            }
        }
        // 领取奖励按钮点击：提交步数数据和目标步数
        ViewClickHelper.bindClick(tvGetReward) {
            // stepData combines the total step count with the user's secretKey through
            // StepDataHelper, and the target is sent as a string.
            val args: HashMap<String, String> =
                hashMapOf(
                    "stepData" to StepDataHelper.buildStepData(
                        StepUtil.getTotalSteps(MyApplication.context).toString(), UserInfoManager.getUserInfo(MyApplication.context!!).secretKey),
                    "targetStepNumber" to stepTarget.toString(),
                )
            // After the claim, the reload lets updateRaceUi re-evaluate whether the claim button
            // is still shown.
            presenter.receivePoint(activity, args) {
                refreshRaceRecord()
            }
        }

        // 规则按钮点击：打开赛事规则页面
        ViewClickHelper.bindClick(ivRule) {
            // requireActivity throws if the fragment is detached, but a click can only arrive
            // while the view is attached.
            startActivity(Intent(requireActivity(), RaceRuleActivity::class.java))
        }
    }

    /**
     * 将信息流广告加载到广告占位容器 `ll_ad_content` 中。
     *
     * 广告 ID 使用 AdIdBean.eventFeed，
     * 未加载成功时每 3 秒重试，直到 adLoaded 为 true。
     */
    private fun loadAdIfNeeded() {
        // 广告总开关：检查是否开启了广告功能
        if (!AdSwitchUtil.isEnabled(MyApplication.context!!)) return
        // Once adLoaded is true, no further requests are made until setUserVisibleHint clears it
        // on a date change.
        if (adLoaded) return
        // The container is used only while the fragment is attached to an activity.
        val root = if (isAdded) ll_ad_content else null
        if (root != null) {
            AdBaseManager.getInstance().startAd(
                requireActivity(),
                AdIdBean.eventFeed,
                root
            ) {
                // The only place adLoaded becomes true, and it is what ends the retry chain.
                adLoaded = true
            }
        }
        // A retry is posted on every call, even right after startAd; if the callback has not fired
        // within 3000 ms, startAd is called again. There is no retry if the container is null.
        ll_ad_content?.postDelayed({
            if (!adLoaded) loadAdIfNeeded()
        }, 3000)
    }

    /**
     * Redraws every section from raceRecord and stepTarget; callers must set raceRecord first,
     * since every !! below relies on it.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    private fun updateRaceUi() {
        // Re-syncs the tab highlight with stepTarget, which matters when the redraw is triggered
        // by something other than a tab click.
        when(stepTarget) {
            1000 -> {
                tv1000.isSelected = true
                tv3000.isSelected = false
                tv8000.isSelected = false
            }
            3000 -> {
                tv1000.isSelected = false
                tv3000.isSelected = true
                tv8000.isSelected = false
            }
            8000 -> {
                tv1000.isSelected = false
                tv3000.isSelected = false
                tv8000.isSelected = true
            }
        }
        // rewardMain is derived from the user's joinTime and baseTime together with the target's
        // reward base.
        val rewardMain = RewardCalculator.calculate(
            UserInfoManager.getUserInfo(MyApplication.context!!).joinTime,
            UserInfoManager.getUserInfo(MyApplication.context!!).baseTime,
            getRewardAmount() // 瓜分金额基数（1000步5000，3000步6000，8000步7000）
        ).toInt()

        // costMain uses the same user times with the free-enroll base.
        val costMain = RewardCalculator.calculate(
            UserInfoManager.getUserInfo(MyApplication.context!!).joinTime,
            UserInfoManager.getUserInfo(MyApplication.context!!).baseTime,
            getStepCost() // 免费报名金额基数（1000步300，3000步380，8000步460）
        ).toInt()
        // afterStatus 1 hides the free-enroll button, and any other value shows it.
        if (raceRecord!!.afterStatus == 1) {
            rlFreeEnroll.visibility = View.GONE
        } else {
            rlFreeEnroll.visibility = View.VISIBLE
        }
        // 设置今日步数
        tvRaceStep.text = StepUtil.getCurrentSteps(MyApplication.context!!).toString()

        // 设置 after_day 日期文字及参与状态 Drawable
        tvRaceAfterDay.text = RaceTimeHelper.getAfterDayText()
        // Status 0 shows the not-joined icon, and any other value shows the joined icon.
        if (raceRecord!!.afterStatus == 0) {
            val rightDrawable = resources.getDrawable(R.drawable.icon_race_not_join)
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // bounds must be set before it is called.
            rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
            tvRaceAfterDay.setCompoundDrawables(null, null, rightDrawable, null)
        } else {
            val rightDrawable = resources.getDrawable(R.drawable.icon_race_join)
            rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
            tvRaceAfterDay.setCompoundDrawables(null, null, rightDrawable, null)
        }

        // 开启广告时才显示：更新 after_day 说明文案
        if (AdSwitchUtil.isEnabled(MyApplication.context!!)) {
            val targetStr = stepTarget  // 目标步数，如 1000/3000/8000
            val redPacketPool = calcTodayPool()
            // Values are divided by 10000 before display, so a rewardMain of 5000 is shown as 0.5.
            val redPacketPrice = rewardMain.toDouble() / 10000
            val partnerPrice = costMain.toDouble() / 10000
            tvRaceAfterDayDes.text = Html.fromHtml(
                "达到<font color='#4753EC'>$targetStr</font>步即可瓜分红包<br>" +
                        "红包池=报名人数<font color='#4753EC'>（$redPacketPool）*$redPacketPrice" +
                        "元</font><br>" +
                        "免费报名<font color='#4753EC'>+$partnerPrice</font>元，预估收入<font color='#4753EC'>+$redPacketPrice</font>元"
            )
        }

        // 更新倒计时定时器
        timer?.cancel()
        // updateRaceUi runs after every refresh, so the old timer is cancelled first to keep a
        // single countdown.
        timer = null
        timerTask?.cancel()
        timerTask = null
        timer = Timer()
        val task = object : TimerTask() {
            /** 每秒调用一次：将距离当天结束（23:59:60）的剩余时分秒渲染到时/分/秒 TextView 上 */
            override fun run() {
                // TimerTask runs on a background thread, so the TextView writes are posted to the
                // UI thread.
                requireActivity().runOnUiThread {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()
                    // 计算距离当天结束的剩余秒数，再拆成时分秒
                    val left = 86400 - (calendar.time.hours * 3600 + calendar.time.minutes * 60 + calendar.time.seconds)
                    // At exactly 00:00:00, left is 86400, so the display reads 24:00:00.
                    var hourStr = (left / 3600).toString()
                    var minStr  = (left % 3600 / 60).toString()
                    var secStr  = (left % 60).toString()
                    // 补零：单位数字前面加 0（如 "9" → "09"）
                    if (hourStr.length == 1) hourStr = "0$hourStr"  // 时补零
                    if (minStr.length == 1)  minStr  = "0$minStr"   // 分补零
                    if (secStr.length == 1)  secStr  = "0$secStr"   // 秒补零
                    tvHour.text = hourStr
                    tvMin.text  = minStr
                    tvMill.text = secStr
                }
            }
        }
        timerTask = task
        // A delay of 0 makes the first tick fill the countdown immediately.
        timer?.schedule(task, 0, 1000)  // 每秒执行一次，驱动倒计时刷新

        // 设置免费报名按钮金额
        tvFreeEnrollGold.text = "+$costMain"

        // 设置今日日期文字及参与状态 Drawable
        tvRaceCurrentDay.text = RaceTimeHelper.getCurrentDayText()
        if (raceRecord!!.currentStatus == 0) {
            val rightDrawable = resources.getDrawable(R.drawable.icon_race_not_join)
            rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
            tvRaceCurrentDay.setCompoundDrawables(null, null, rightDrawable, null)
        } else {
            val rightDrawable = resources.getDrawable(R.drawable.icon_race_join)
            rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
            tvRaceCurrentDay.setCompoundDrawables(null, null, rightDrawable, null)
        }

        // 设置今日完成人数和预估收入
        val numberFormat = DecimalFormat("#,###")
        // The "#,###" pattern groups thousands, so 5278 is shown as "5,278".
        tvRaceGoingCompleteNum.text = numberFormat.format(calcTodayJoinNum())
        val moneyFormat = DecimalFormat("#,###.##")
        // The product is divided by the join count as an integer before scaling: 20920×5000/5278 =
        // 19818, then 1.9818 is formatted as "1.98元".
        tvOngoingIncome.text =
            (moneyFormat.format((calcTodayPoolAll() * getRewardAmount() / calcTodayJoinNum()).toDouble() / 10000) + "元").toString()

        // 设置今日全场参加人数和瓜分池金额
        tvRaceGoingJoinNum.text = calcTodayPoolAll().toString()
        val moneyFormat0 = DecimalFormat("#,###.##")
        // For a pool of 20920 and a base of 5000, this is 104600000/10000, shown as "10,460元".
        tvOngoingTotalRedWall.text =
            (moneyFormat0.format((calcTodayPoolAll() * getRewardAmount()).toDouble() / 10000) + "元").toString()

        // 设置昨日：参与状态 Drawable、领取奖励按钮显隐、昨日人数和收入
        val rightDrawable1: Drawable
        // The drawable is kept in rightDrawable1 so it can be applied again after the text is set
        // below.
        if (raceRecord!!.beforeStatus == 0) {
            rightDrawable1 = resources.getDrawable(R.drawable.icon_race_not_join)
            rightDrawable1.setBounds(0, 0, rightDrawable1.minimumWidth, rightDrawable1.minimumHeight)
            tvRaceBeforeDay.setCompoundDrawables(null, null, rightDrawable1, null)
        } else {
            rightDrawable1 = resources.getDrawable(R.drawable.icon_race_join)
            rightDrawable1.setBounds(0, 0, rightDrawable1.minimumWidth, rightDrawable1.minimumHeight)
            tvRaceBeforeDay.setCompoundDrawables(null, null, rightDrawable1, null)
        }
        // 判断"领取奖励"按钮是否显示：当前步数 >= 目标步数，且昨日状态为 1 时显示
        val currentStep = StepUtil.getTotalSteps(MyApplication.context!!)
        // For example, with target 3000, 3200 steps and beforeStatus 1 the button is shown; with
        // beforeStatus 0, or with 2999 steps, it is hidden.
        when (stepTarget) {
            1000 -> {
                // 目标 1000 步：当前步数 >= 1000 且昨日状态为 1 时才可领取
                if (currentStep >= 1000 && raceRecord!!.beforeStatus == 1) {
                    tvGetReward.visibility = View.VISIBLE
                } else {
                    tvGetReward.visibility = View.GONE
                }
            }
            3000 -> {
                // 目标 3000 步：当前步数 >= 3000 且昨日状态为 1 时才可领取
                if (currentStep >= 3000 && raceRecord!!.beforeStatus == 1) {
                    tvGetReward.visibility = View.VISIBLE
                } else {
                    tvGetReward.visibility = View.GONE
                }
            }
            8000 -> {
                // 目标 8000 步：当前步数 >= 8000 且昨日状态为 1 时才可领取
                if (currentStep >= 8000 && raceRecord!!.beforeStatus == 1) {
                    tvGetReward.visibility = View.VISIBLE
                } else {
                    tvGetReward.visibility = View.GONE
                }
            }
        }
        // 昨日：日期文字及参与状态 Drawable
        tvRaceBeforeDay.text = RaceTimeHelper.getBeforeDayText()
        tvRaceBeforeDay.setCompoundDrawables(null, null, rightDrawable1, null)
        val moneyFormat1 = DecimalFormat("#,###.##")
        // The yesterday pool uses the full 86400 seconds, so only the period count from
        // RaceTimeHelper changes this value from day to day.
        tvBeforeTotalIncome.text =
            (moneyFormat1.format((calcYesterdayPool() * getRewardAmount()).toDouble() / 10000) + "元").toString()
        tvBeforeJoinNum.text = calcYesterdayPool().toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated once, with no parent, and then reused each time the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_race, null)
        }
        // A view that still has a parent cannot be added to another, so it is removed from its
        // previous container before being returned.
        val parent = rootView!!.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    /**
     * Cancelling here stops the timer thread from posting updates to the activity after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    override fun onResume() {
        super.onResume()
        // The record is reloaded only if the user key differs from the last one recorded; onStop
        // also records the key, so returning as the same user skips the reload.
        if (UserInfoManager.getUserKey(MyApplication.context!!) != lastUserKey) {
            refreshRaceRecord()
        }
        lastUserKey = UserInfoManager.getUserKey(MyApplication.context!!)
    }

    override fun onStop() {
        super.onStop()
        lastUserKey = UserInfoManager.getUserKey(MyApplication.context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化 UI 控件
        bindViews(view)
        initListeners()
        // This runs before onResume, which may already call refreshRaceRecord and therefore needs
        // the presenter.
        presenter = RaceActivityPresenter(MyApplication.context!!)
        // setUserVisibleHint can be called before the view exists, so this flag gates its work.
        viewReady = true
        lastUserKey = UserInfoManager.getUserKey(MyApplication.context!!)
        // Records today's key, so the next visible call takes the same-date branch and loads only
        // if no record exists yet.
        lastDateKey = RaceTimeHelper.getDateKey()
    }

    /**
     * Called by a pager-style host whenever the fragment's visibility changes; it works only once
     * the view is ready.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewReady) {
            if (lastDateKey != RaceTimeHelper.getDateKey()) {
                // 日期标识变化：重置广告标记、刷新广告和数据
                adLoaded = false
                loadAdIfNeeded()
                refreshRaceRecord()
                // The sign-in result is wrapped in a SignEvent and passed to c_2.c().k.
                presenter.startSign(activity) {
                    val signEvent = SignEvent()
                    signEvent.info = it
                    c_2.c().k(signEvent)
                }
            } else {
                // 日期未变：补加载广告，尚无赛事数据时才请求
                loadAdIfNeeded()
                if (raceRecord == null) {
                    refreshRaceRecord()
                }
            }
        }
        // Updated on every call, hidden or visible, so a date change first seen while hidden leads
        // to a reload on the next visible call only if raceRecord is null.
        lastDateKey = RaceTimeHelper.getDateKey()
    }

    /** 初始化布局中的所有 View 引用，并根据广告开关显示/隐藏特定区域。 */
    @SuppressLint("SetTextI18n")
    private fun bindViews(view: View) {
        tvRaceStep = view.findViewById(R.id.tv_race_step)  // 今日步数

        // 金币区、今日区、昨日区（广告开启时显示）
        llGold = view.findViewById(R.id.ll_gold)
        rlToday = view.findViewById(R.id.rl_today)
        rlYesterday = view.findViewById(R.id.rl_yesterday)

        // 规则按钮
        ivRule = view.findViewById(R.id.iv_rule)

        // 步数选择：1000/3000/8000 三个标签
        tv1000 = view.findViewById(R.id.tv_1000)
        tv3000 = view.findViewById(R.id.tv_3000)
        tv8000 = view.findViewById(R.id.tv_8000)

        // 设置步数标签文字
        tv1000.text = "1000"
        tv3000.text = "3000"
        tv8000.text = "8000"

        // after_day 区：日期、说明、倒计时时分秒
        tvRaceAfterDay = view.findViewById(R.id.tv_race_after_day)
        tvRaceAfterDayDes = view.findViewById(R.id.tv_race_after_day_des)
        tvHour = view.findViewById(R.id.tv_hour)
        tvMin = view.findViewById(R.id.tv_min)
        tvMill = view.findViewById(R.id.tv_mill)

        // 免费报名区
        tvFreeEnrollGold = view.findViewById(R.id.tv_free_enroll_gold)
        rlFreeEnroll = view.findViewById(R.id.rl_free_enroll)

        // 今日区
        tvRaceCurrentDay = view.findViewById(R.id.tv_race_current_day)
        tvCurrentNotJoin = view.findViewById(R.id.tv_current_not_join)
        tvRaceGoingCompleteNum = view.findViewById(R.id.tv_race_going_complete_num)
        tvOngoingIncome = view.findViewById(R.id.tv_ongoing_income)
        tvRaceGoingJoinNum = view.findViewById(R.id.tv_race_going_join_num)
        tvOngoingTotalRedWall = view.findViewById(R.id.tv_ongoing_total_red_wall)

        // 昨日区
        tvRaceBeforeDay = view.findViewById(R.id.tv_race_before_day)
        tvBeforeNotJoin = view.findViewById(R.id.tv_before_not_join)
        tvBeforeTotalIncome = view.findViewById(R.id.tv_before_total_income)
        tvBeforeJoinNum = view.findViewById(R.id.tv_before_join_num)
        tvGetReward = view.findViewById(R.id.tv_get_reward)

        // 跑步动画
        lavRun = view.findViewById(R.id.lav_run)
        // Loads the Lottie asset and loops it forever, independent of the race data.
        lavRun.setAnimation("racejson.json")
        lavRun.repeatCount = LottieDrawable.INFINITE
        lavRun.playAnimation()

        // 广告容器
        ll_ad_content = view.findViewById(R.id.ll_ad_content)

        // 步数选择三角图标
        ivTriangle1 = view.findViewById(R.id.iv_triangle1)
        ivTriangle2 = view.findViewById(R.id.iv_triangle2)
        ivTriangle3 = view.findViewById(R.id.iv_triangle3)

        // 根据广告开关决定显示/隐藏的区域
        if (AdSwitchUtil.isEnabled(MyApplication.context!!)) {
            llGold.visibility = View.VISIBLE
            rlToday.visibility = View.VISIBLE
            rlYesterday.visibility = View.VISIBLE
            tvRaceAfterDayDes.visibility = View.VISIBLE
        } else {
            llGold.visibility = View.GONE
            rlToday.visibility = View.GONE
            rlYesterday.visibility = View.GONE
            tvRaceAfterDayDes.visibility = View.GONE
        }
    }

}
