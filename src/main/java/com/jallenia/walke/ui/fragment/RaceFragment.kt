/*
 * Drives a step-race screen where the user picks a 1000, 3000 or 8000 step level, enrols for
 * tomorrow, and claims a reward from yesterday's race. Choosing a level, or finishing an enrol or
 * a claim, calls loadRaceData. That asks RacePresenter for the entry record, stores it in
 * raceBean, and then bindRaceData repaints every panel from it. The entrant counts and pools on
 * screen are computed locally from the time of day and the weekday by calcRewardPool and
 * applyLevelRate, then scaled by the selected level. A Timer counts down to midnight once a
 * second, and onResume reloads the data and the feed ad when the token or date has changed since
 * the last check.
 */
package com.jallenia.walke.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.RaceBean
import com.jallenia.walke.ui.activity.RaceRuleActivity
import com.jallenia.walke.ui.main.MainActivity
import com.happy.walker.R
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import unnamed.AdPreloadManager
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.AppContext
import unnamed.DateUtils.DateHelper
import unnamed.EarnGoldEvent
import unnamed.EncryptUtils
import unnamed.FeatureFlags
import unnamed.FeedAdListener
import unnamed.FragmentRaceBinding
import unnamed.PointCalculator
import unnamed.RacePresenter
import unnamed.StepManager
import unnamed.UserStore
import unnamed.ViewUtils
import unnamed.setThrottledClick

class RaceFragment : BaseFragment<BaseViewModel<*>, FragmentRaceBinding>() {

    companion object {

        /**
         * Builds the fragment with an empty argument bundle, so no state is passed in.
         */
        fun newInstance(): RaceFragment {
            val args = Bundle()
            val fragment = RaceFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private lateinit var tvGetReward: TextView

    private lateinit var llGold: LinearLayout
    private lateinit var rlToday: RelativeLayout
    private lateinit var rlYesterday: RelativeLayout

    /**
     * Only one Timer/TimerTask pair is kept: bindRaceData cancels the previous pair before
     * scheduling a new one, and onDestroy cancels the last.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Entry record from the presenter. It is null until the first loadRaceData callback, and
     * bindRaceData dereferences it with !!, so bindRaceData must only run after that callback.
     */
    private var raceBean: RaceBean? = null
    private var ivSelected1000: ImageView? = null
    private var ivSelected3000: ImageView? = null
    private var ivSelected8000: ImageView? = null

    private lateinit var lavRun: LottieAnimationView
    private lateinit var presenter: RacePresenter

    private lateinit var tvRaceStep: TextView
    private lateinit var ivRule: ImageView
    private lateinit var tvLevel1000: TextView
    private lateinit var tvLevel3000: TextView
    private lateinit var tvLevel8000: TextView
    private lateinit var tvRaceAfterDay: TextView
    private lateinit var tvRaceAfterDayDes: TextView
    private lateinit var tvHour: TextView
    private lateinit var tvMin: TextView
    private lateinit var tvMill: TextView
    private lateinit var tvFreeEnrollGold: TextView
    private lateinit var rlFreeEnroll: RelativeLayout
    /**
     * Currently chosen step level. Every level-dependent helper maps 1000, 3000 and 8000 and falls
     * back to 0 for anything else.
     */
    private var selectedLevel: Int = 1000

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
    private var adContainer: LinearLayout? = null
    /**
     * Set by triggerEnrollment when enrollment can't be prompted yet; bindRaceData retries
     * promptEnrollment while it stays true.
     */
    private var pendingEnroll = false



    /**
     * Caches binding views into the lateinit fields, so it must run before setupClicks and
     * bindRaceData touch them. The race animation loops forever. The gold, today and yesterday
     * panels and the pool description are shown only when ads are enabled.
     */
    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        tvRaceStep = mDataBinding.tvRaceStep
        llGold = mDataBinding.llGold
        rlToday = mDataBinding.rlToday
        rlYesterday = mDataBinding.rlYesterday
        ivRule = mDataBinding.ivRule
        tvLevel1000 = mDataBinding.tv1000
        tvLevel3000 = mDataBinding.tv3000
        tvLevel8000 = mDataBinding.tv8000
        tvLevel1000.text = "1000"
        tvLevel3000.text = "3000"
        tvLevel8000.text = "8000"
        tvRaceAfterDay = mDataBinding.tvRaceAfterDay
        tvRaceAfterDayDes = mDataBinding.tvRaceAfterDayDes
        tvHour = mDataBinding.tvHour
        tvMin = mDataBinding.tvMin
        tvMill = mDataBinding.tvMill
        tvFreeEnrollGold = mDataBinding.tvFreeEnrollGold
        rlFreeEnroll = mDataBinding.rlFreeEnroll

        tvRaceCurrentDay = mDataBinding.tvRaceCurrentDay
        tvCurrentNotJoin = mDataBinding.tvCurrentNotJoin
        tvRaceGoingCompleteNum = mDataBinding.tvRaceGoingCompleteNum
        tvOngoingIncome = mDataBinding.tvOngoingIncome
        tvRaceGoingJoinNum = mDataBinding.tvRaceGoingJoinNum
        tvOngoingTotalRedWall = mDataBinding.tvOngoingTotalRedWall

        tvRaceBeforeDay = mDataBinding.tvRaceBeforeDay
        tvBeforeNotJoin = mDataBinding.tvBeforeNotJoin
        tvBeforeTotalIncome = mDataBinding.tvBeforeTotalIncome
        tvBeforeJoinNum = mDataBinding.tvBeforeJoinNum

        tvGetReward = mDataBinding.tvGetReward
        lavRun = mDataBinding.lavRun
        lavRun.setAnimation("racejson.json")
        lavRun.repeatCount = LottieDrawable.INFINITE
        lavRun.playAnimation()

        adContainer = mDataBinding.adContainer
        ivSelected1000 = mDataBinding.ivSelected1000
        ivSelected3000 = mDataBinding.ivSelected3000
        ivSelected8000 = mDataBinding.ivSelected8000
        if (AdPreloadManager.isAdShowEnabled()) {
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

    /**
     * Token and date seen at the last check; onResume compares against them to decide what to
     * reload.
     */
    private var lastSnapshot = ""
    private var lastDate = ""

    /**
     * Entrants shown for tomorrow's race: the seconds elapsed today are fed in with tomorrow's
     * weekday, so the count rises through the day.
     */
    private fun getTodayJoinNum(): Int {
        val totalSeconds = DateHelper.getSecondsSinceMidnight()
        val day = DateHelper.getTomorrowDayOfWeek()
        return calcRewardPool(totalSeconds, day)
    }

    /**
     * Yesterday's race uses a full day of 86400 seconds, so its count stays fixed for the whole
     * day.
     */
    private fun getYesterdayJoinNum(): Int {
        val totalSeconds = 24 * 60 * 60
        val day = DateHelper.getYesterdayDayOfWeek()
        return calcRewardPool(totalSeconds, day)
    }

    /**
     * Finishers so far today: today's running count cut by the level's completion rate. Date().day
     * is 0 for Sunday through 6 for Saturday.
     */
    private fun getTodayCompleteNum(): Int {
        val totalSeconds = DateHelper.getSecondsSinceMidnight()
        val day = Date().day

        return applyLevelRate(calcRewardPool(totalSeconds, day))
    }

    /**
     * Today's total entrants, taken at a full day so the count stays constant until midnight.
     * Example at level 1000 on Sunday: 86400 s gives 8640 + 61400 × 0.2 = 20920.
     */
    private fun getTodayGoingJoinNum(): Int {
        val totalSeconds = 24 * 60 * 60
        val day = Date().day
        return calcRewardPool(totalSeconds, day)
    }

    // Above 25000 seconds an extra 0.2 per second is added; the sum grows by 2% per day.
    private fun calcRewardPool(time: Int, day: Int): Int {
        // Example: time 30000 and day 2 give 3000 + 1000 = 4000. Times 1.0404 that is 4161.6,
        // truncated to 4161, and level 3000 then yields (4161 × 0.83).toInt() = 3453.
        val baseGold = if (time <= 25000) {
            time * 0.1
        } else {
            time * 0.1 + (time - 25000) * 0.2
        }
        val amplifiedGold = baseGold * 1.02.pow(day)
        val totalGold = amplifiedGold.toInt()

        // Higher levels show a smaller share of the pool, and an unknown level yields 0.
        val reward = when (selectedLevel) {
            1000 -> totalGold
            3000 -> (totalGold * 0.83).toInt()
            8000 -> (totalGold * 0.67).toInt()
            else -> 0
        }
        return reward
    }


    /**
     * Fetches the entry record for the selected level. The callback stores it and repaints, so
     * every enrol, claim or level change ends in a full rebind.
     */
    private fun loadRaceData() {
        val args = HashMap<String, Int>()
        args["stepNumber"] = selectedLevel
        presenter.getEntryRecord(activity, args) {
            raceBean = it
            bindRaceData()
        }
    }

    /**
     * Each level tab ignores taps on the level already selected. Otherwise it moves the highlight
     * and check mark to itself and reloads the record for the new level.
     */
    private fun setupClicks() {
        tvLevel1000.setThrottledClick {
            if (selectedLevel != 1000) {
                selectedLevel = 1000
                tvLevel1000.isSelected = true
                tvLevel3000.isSelected = false
                tvLevel8000.isSelected = false
                ivSelected1000?.visibility = View.VISIBLE
                ivSelected3000?.visibility = View.GONE
                ivSelected8000?.visibility = View.GONE
                loadRaceData()
            }

        }

        tvLevel3000.setThrottledClick {
            if (selectedLevel != 3000) {
                selectedLevel = 3000
                tvLevel1000.isSelected = false
                tvLevel3000.isSelected = true
                tvLevel8000.isSelected = false
                ivSelected1000?.visibility = View.GONE
                ivSelected3000?.visibility = View.VISIBLE
                ivSelected8000?.visibility = View.GONE
                loadRaceData()
            }

        }

        tvLevel8000.setThrottledClick {
            if (selectedLevel != 8000) {
                selectedLevel = 8000
                tvLevel1000.isSelected = false
                tvLevel3000.isSelected = false
                tvLevel8000.isSelected = true
                ivSelected1000?.visibility = View.GONE
                ivSelected3000?.visibility = View.GONE
                ivSelected8000?.visibility = View.VISIBLE
                loadRaceData()
            }
        }
        // Enrols in the selected level through joinRaceWithAd, then reloads so the new
        // tomorrowStatus decides whether this button stays visible.
        rlFreeEnroll.setThrottledClick {
            val args = HashMap<String, Int>()
            args["stepNumber"] = selectedLevel
            presenter.joinRaceWithAd(activity, args) {
                loadRaceData()
            }
        }
        // The claim sends today's step count, encrypted with the user's stepSalt, and the target
        // level as a string. On success the record is reloaded so the button state refreshes.
        tvGetReward.setThrottledClick {
            val args = HashMap<String, String>()
            args["stepData"] = EncryptUtils.encrypt(
                StepManager.getTodaySteps(AppContext.getContext()).toString(), UserStore.getUserInfo(AppContext.getContext()).stepSalt
            )
            args["targetStepNumber"] = selectedLevel.toString()
            presenter.receiveTaskReward(activity, args) {
                loadRaceData()
            }
        }
        ivRule.setThrottledClick {
            val intent = Intent(requireActivity(), RaceRuleActivity::class.java)
            startActivity(intent)
        }
    }

    private var feedAdShown = false
    private var lastAdTime = 0L
    /**
     * Returns at once when ads are disabled. The first call skips the throttle; later calls pass
     * only when 30 seconds have passed since lastAdTime, and they stamp it before loading.
     * Example: if the first load fails, onAdError calls back in with lastAdTime still 0, so one
     * retry goes out at once and further failures within 30 seconds are dropped.
     */
    private fun loadFeedAd() {
        if (!AdPreloadManager.isAdShowEnabled()) return
        // After the first load, reload at most once every 30 seconds
        if (feedAdShown && System.currentTimeMillis() - lastAdTime < 30_000) return
        if (feedAdShown) lastAdTime = System.currentTimeMillis()
        // Needs the fragment attached and the container bound, and the host must be MainActivity
        // for the cast to hold.
        if (isAdded && adContainer != null) {
            feedAdShown = true
            (activity as MainActivity).loadFeedAd(adContainer, needClose = false, listener = object : FeedAdListener {
                // Clears the container and detaches the ad view from any former parent before
                // adding it, since an Android view can have only one parent.
                override fun onAdLoaded(ad: GMNativeAd) {
                    lastAdTime = System.currentTimeMillis()
                    getAdContainer()?.removeAllViews()
                    ViewUtils.removeFromParent(ad.expressView)
                    getAdContainer()?.addView(ad.expressView)
                    getAdContainer()?.let { ViewUtils.show(it) }
                }

                override fun onAdError() { loadFeedAd() }
                override fun onAdRenderFail(adView: View) { loadFeedAd() }
            })
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    private fun bindRaceData() {
        when (selectedLevel) {
            1000 -> {
                tvLevel1000.isSelected = true
                tvLevel3000.isSelected = false
                tvLevel8000.isSelected = false
            }

            3000 -> {
                tvLevel1000.isSelected = false
                tvLevel3000.isSelected = true
                tvLevel8000.isSelected = false
            }

            8000 -> {
                tvLevel1000.isSelected = false
                tvLevel3000.isSelected = false
                tvLevel8000.isSelected = true
            }
        }



        // Both gold figures pass the user's point and startDoublePoint to PointCalculator, with
        // the level's step threshold or bonus, and truncate the result to Int. Dividing them by
        // 10000 gives the amounts shown with 元.
        val todayRedWallGold = PointCalculator.calculatePoints(UserStore.getUserInfo(AppContext.getContext()).point,UserStore.getUserInfo(AppContext.getContext()).startDoublePoint, getStepThreshold()).toInt()
        val todayLevelGold = PointCalculator.calculatePoints(UserStore.getUserInfo(AppContext.getContext()).point,UserStore.getUserInfo(AppContext.getContext()).startDoublePoint, getLevelBonus()).toInt()
        // Only a tomorrowStatus of 1 hides the free-enrol button. The icon below treats only 0 as
        // not joined, so any other value shows the joined icon.
        if (raceBean!!.tomorrowStatus == 1) {
            rlFreeEnroll.visibility = View.GONE
        } else {
            rlFreeEnroll.visibility = View.VISIBLE
        }
        tvRaceStep.text = StepManager.getTodaySteps(AppContext.getContext()).toString()
        tvRaceAfterDay.text = DateHelper.getTomorrowDateText()


        if (raceBean!!.tomorrowStatus == 0) {
            val notJoin = resources.getDrawable(R.drawable.icon_race_not_join)
            notJoin.setBounds(0, 0, notJoin.getMinimumWidth(), notJoin.getMinimumHeight())
            tvRaceAfterDay.setCompoundDrawables(null, null, notJoin, null)
        } else {
            val join = resources.getDrawable(R.drawable.icon_race_join)
            join.setBounds(0, 0, join.getMinimumWidth(), join.getMinimumHeight())
            tvRaceAfterDay.setCompoundDrawables(null, null, join, null)
        }


        if (AdPreloadManager.isAdShowEnabled()) {
            tvRaceAfterDayDes.setText(Html.fromHtml(
                    "达到<font color='#4753EC'>${selectedLevel}</font>步即可瓜分红包" + "<br>" + "红包池=报名人数" + "<font color='#4753EC'>（${getTodayJoinNum()}）*${(todayRedWallGold / 10000.toDouble())}元</font>" + "<br>" + "免费报名" + "<font color='#4753EC'>+${(todayLevelGold / 10000.toDouble())}</font>元，预估收入" + "<font color='#4753EC'>+${(todayRedWallGold / 10000.toDouble())}</font>元"))
        }
        // Cancelling the old timer and task first keeps a single countdown alive across repeated
        // rebinds.
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        timerTask = null
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so the view updates are posted to the UI
                // thread.
                requireActivity().runOnUiThread {
                    val cal = Calendar.getInstance()
                    cal.time = Date()
                    // Shows the time left until midnight. Example: at 14:05:30 this shows
                    // 09:54:30, and at 14:05:00 it shows 09:55:00.
                    val left = 86400 - (cal.time.hours * 3600 + cal.time.minutes * 60 + cal.time.seconds)
                    var hour = (left / 3600).toString()
                    var min = (left % 3600 / 60).toString()
                    var second = (left % 60).toString()
                    // Pads single-digit parts so each field shows two digits; for example, 9
                    // becomes 09.
                    if (hour.length == 1) {
                        hour = "0$hour"
                    }
                    if (min.length == 1) {
                        min = "0$min"
                    }
                    if (second.length == 1) {
                        second = "0$second"
                    }
                    tvHour.text = hour
                    tvMin.text = min
                    tvMill.text = second
                }
            }
        }
        timerTask = task
        timer?.schedule(task, 0, 1000)
        tvFreeEnrollGold.text = "+${todayLevelGold}"

        tvRaceCurrentDay.text = DateHelper.getTodayDateText()
        if (raceBean!!.todayStatus == 0) {
            val notJoin = resources.getDrawable(R.drawable.icon_race_not_join)
            notJoin.setBounds(0, 0, notJoin.getMinimumWidth(), notJoin.getMinimumHeight())
            tvRaceCurrentDay.setCompoundDrawables(null, null, notJoin, null)
        } else {
            val join = resources.getDrawable(R.drawable.icon_race_join)
            join.setBounds(0, 0, join.getMinimumWidth(), join.getMinimumHeight())
            tvRaceCurrentDay.setCompoundDrawables(null, null, join, null)
        }
        // getTodayCompleteNum never returns 0, because applyLevelRate maps 0 to 1. This keeps the
        // income division below from dividing by zero.
        tvRaceGoingCompleteNum.text = DecimalFormat("#,###").format(getTodayCompleteNum())

        val format = DecimalFormat("#,###.##")
        // The first two divisions are Int arithmetic, so the per-finisher amount is truncated
        // before the division by 10000 as a double. Example: 20920 × 5000 / 3640 = 28736, then
        // 2.8736, formatted as 2.87元.
        tvOngoingIncome.text = format.format(
                getTodayGoingJoinNum() * getStepThreshold() / getTodayCompleteNum() / 10000.toDouble()
        ) + "元"
        tvRaceGoingJoinNum.text = getTodayGoingJoinNum().toString()
        // Example: 20920 entrants at threshold 5000 give 104600000 / 10000 = 10460, shown as
        // 10,460元.
        tvOngoingTotalRedWall.text = DecimalFormat("#,###.##").format(
                getTodayGoingJoinNum() * getStepThreshold() / 10000.toDouble()
        ) + "元"


        val beforeDayDrawable: Drawable
        if (raceBean!!.yesterdayStatus == 0) {
            beforeDayDrawable = resources.getDrawable(R.drawable.icon_race_not_join)
            beforeDayDrawable.setBounds(0, 0, beforeDayDrawable.getMinimumWidth(), beforeDayDrawable.getMinimumHeight())
            tvRaceBeforeDay.setCompoundDrawables(null, null, beforeDayDrawable, null)
        } else {
            beforeDayDrawable = resources.getDrawable(R.drawable.icon_race_join)
            beforeDayDrawable.setBounds(0, 0, beforeDayDrawable.getMinimumWidth(), beforeDayDrawable.getMinimumHeight())
            tvRaceBeforeDay.setCompoundDrawables(null, null, beforeDayDrawable, null)
        }
        val totalSteps = StepManager.getTodaySteps(AppContext.getContext())
        // The reward button needs today's steps at or above the selected level and a yesterdayStatus
        // of exactly 1. Other levels leave its visibility unchanged.
        when (selectedLevel) {

            1000 -> {
                if ((totalSteps < 1000)
                    || raceBean!!.yesterdayStatus != 1
                ) {
                    tvGetReward.visibility = View.GONE
                } else {
                    tvGetReward.setVisibility(View.VISIBLE)
                }

            }

            3000 -> {
                if ((totalSteps < 3000) || raceBean!!.yesterdayStatus != 1
                ) {
                    tvGetReward.visibility = View.GONE
                } else {
                    tvGetReward.visibility = View.VISIBLE
                }
            }

            8000 -> {

                if ((totalSteps < 8000)
                    || raceBean!!.yesterdayStatus != 1
                ) {
                    tvGetReward.visibility = View.GONE
                } else {
                    tvGetReward.visibility = View.VISIBLE
                }
            }
        }
        tvRaceBeforeDay.text = DateHelper.getYesterdayDateText()
        // Sets the same yesterday icon again, as chosen above.
        tvRaceBeforeDay.setCompoundDrawables(null, null, beforeDayDrawable, null)
        tvBeforeTotalIncome.text = DecimalFormat("#,###.##").format(
                getYesterdayJoinNum() * getStepThreshold() / 10000.toDouble()
        ) + "元"
        tvBeforeJoinNum.text = getYesterdayJoinNum().toString()
        // A pending enrollment waits for a loaded record, so each rebind retries it.
        if (pendingEnroll) promptEnrollment()
    }

    /**
     * Scales a pool by the level's completion rate and truncates. Example: 1000 at level 8000
     * gives 1000 × 0.61 × 0.81 = 494.1, so 494. A result of 0 becomes 1.
     */
    private fun applyLevelRate(poolAmount: Int): Int {
        val result = when (selectedLevel) {
            1000 -> (poolAmount.toDouble() * 0.91).toInt()
            3000 -> (poolAmount.toDouble() * 0.81 * 0.87).toInt()
            8000 -> (poolAmount.toDouble() * 0.61 * 0.81).toInt()
            else -> 0
        }
        return if (result == 0) 1 else result
    }

    /**
     * Per-level step threshold. It is the per-entrant multiplier in the pool and income figures
     * and is also passed to PointCalculator.
     */
    private fun getStepThreshold() = when (selectedLevel) {
        1000 -> 5000
        3000 -> 6000
        8000 -> 7000
        else -> 0
    }

    /**
     * Per-level bonus passed to PointCalculator for the free-enrol amount.
     */
    private fun getLevelBonus() = when (selectedLevel) {
        1000 -> 300
        3000 -> 380
        8000 -> 460
        else -> 0
    }
    /**
     * Read by the ad listener to place the loaded ad view; it is null until bindViews runs.
     */
    fun getAdContainer() = adContainer

    /**
     * Marks an enrollment as wanted and tries it now. If the level isn't 1000 or no record is
     * loaded yet, the flag stays set for bindRaceData to retry.
     */
    fun triggerEnrollment() {
        pendingEnroll = true
        promptEnrollment()
    }

    fun setPendingEnroll(value: Boolean) {
        pendingEnroll = value
    }

    /**
     * Joins only at level 1000 with a loaded record, and only when tomorrowStatus is 0. Whenever
     * the first check passes the flag is cleared, even if no join was needed.
     */
    private fun promptEnrollment() {
        if (selectedLevel == 1000 && raceBean != null) {
            if (raceBean!!.tomorrowStatus == 0) {
                val args = HashMap<String, Int>()
                args["stepNumber"] = selectedLevel
                presenter.joinRaceWithAd(requireActivity(), args) {
                    loadRaceData()
                }
            }
            setPendingEnroll(false)
        }
    }

    /**
     * bindViews must come before setupClicks, because the click wiring reads the lateinit views.
     * Seeding lastSnapshot and lastDate here means a following onResume sees no change; with
     * raceBean still null, it loads data through its else branch.
     */
    override fun onInitData() {
        bindViews()
        setupClicks()
        presenter = RacePresenter()
        ready = true
        lastSnapshot = UserStore.getToken(AppContext.getContext())
        lastDate = DateHelper.getDateString()
    }

    /**
     * Stops the countdown so its task no longer posts to an activity after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    private var ready = false

    /**
     * A changed token forces a reload. A new date clears feedAdShown so the ad skips the 30-second
     * throttle. It also reloads the record, runs startSign and posts the result as an
     * EarnGoldEvent on EventBus, then refreshes FeatureFlags.
     */
    override fun onResume() {
        super.onResume()
        if (UserStore.getToken(AppContext.getContext()) != lastSnapshot) loadRaceData()
        lastSnapshot = UserStore.getToken(AppContext.getContext())
        if (lastDate != DateHelper.getDateString()) {
            feedAdShown = false
            loadFeedAd()
            loadRaceData()
            presenter.startSign(activity) {
                val earnGoldEvent = EarnGoldEvent()
                earnGoldEvent.earnGoldBean=it
                EventBus.getDefault().post(earnGoldEvent)
            }
            FeatureFlags.refresh()
        } else {
            // On the same day the ad reload stays throttled, and the record is fetched only if
            // none has arrived yet.
            loadFeedAd()
            if (raceBean == null) loadRaceData()
        }
        lastDate = DateHelper.getDateString()
    }

    /**
     * Recording the token here means the next onResume reloads only when the token changed while
     * the fragment was stopped.
     */
    override fun onStop() {
        super.onStop()
        lastSnapshot = UserStore.getToken(AppContext.getContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_race
    }

    override fun onFragmentResume() {
    }

}
