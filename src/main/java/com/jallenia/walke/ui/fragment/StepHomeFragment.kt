/*
 * Runs a step-and-gold home screen: it binds the views, polls a bound step service for the live
 * count, and turns steps, a streak level and random reward slots into exchange buttons, a
 * seven-slot streak row, a recent-days chart and two countdowns. Setup runs once in onInitData.
 * The presenter must exist there before the slot list and click handlers are built, and views must
 * be bound before anything touches them. The presenter pushes data back through the overridden
 * DoubleModeView methods. Three java.util.Timer pairs drive step polling, the new-user withdraw
 * countdown and the double-points countdown, and all three are cancelled in onDestroy. onResume
 * compares the stored token and date string with current values to decide how much to reload.
 */
package com.jallenia.walke.ui.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.RandomDataBean
import com.jallenia.base.data.bean.StepDataBean
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.walke.service.StepService
import com.jallenia.walke.ui.activity.ClockInActivity
import com.jallenia.walke.ui.activity.GuaGuaActivity
import com.jallenia.walke.ui.activity.IdiomActivity
import com.jallenia.walke.ui.activity.SportRecordActivity
import com.jallenia.walke.ui.activity.WithDrawActivity
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.view.weight.LineChartView
import com.happy.walker.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdPreloadManager
import unnamed.AppContext
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.ClickUtil
import unnamed.CountdownUtil
import unnamed.DateUtils.DateHelper
import unnamed.DoubleModeView
import unnamed.EarnGoldEvent
import unnamed.FeatureFlags
import unnamed.FeedAdListener
import unnamed.FragmentMainBinding
import unnamed.MainFragmentPresenter
import unnamed.PermissionUtil
import unnamed.PointCalculator
import unnamed.StartDoubleEvent
import unnamed.StartUseEvent
import unnamed.StepManager
import unnamed.TextProvider
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.ViewUtils
import unnamed.ViewUtil
import java.util.Timer
import java.util.TimerTask

class StepHomeFragment : BaseFragment<BaseViewModel<*>, FragmentMainBinding>(), Handler.Callback,
    DoubleModeView {
    private lateinit var tvWithdraw: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var rlRace: RelativeLayout
    private var ivBanner: ImageView? = null
    private lateinit var ivPhoneLottery: ImageView
    private lateinit var rlTimer: RelativeLayout
    private lateinit var tvTimer: TextView
    private lateinit var ivCardIdiom: ImageView
    private var tvTopLabel: TextView? = null
    private lateinit var ivCardSport: ImageView
    private lateinit var ivCardGua: ImageView
    private lateinit var ivCardSign: ImageView
    private var tvCountdown: TextView? = null
    private lateinit var rlEarnWay: RelativeLayout
    private lateinit var llCollect: LinearLayout
    private lateinit var llStormCheck: LinearLayout
    private lateinit var llStepData: LinearLayout
    private lateinit var llAdContent: LinearLayout
    private lateinit var llTimer: LinearLayout
    private lateinit var flTop1: FrameLayout
    private lateinit var flTop2: FrameLayout
    private lateinit var flTop3: FrameLayout
    private lateinit var flTop4: FrameLayout
    private lateinit var flH5: FrameLayout
    private lateinit var hScrollView: HorizontalScrollView
    /**
     * Seconds left in the double-points countdown; the double timer task lowers it by one per tick
     * and stops at zero.
     */
    var countdownSeconds = 0
    /**
     * Set once a feed ad request has gone out; together with adLoadTime it limits loadFeedAd to
     * one request per 30 seconds, and onResume clears it on a new day to force a fresh request.
     */
    private var adRequested = false
    /**
     * Milliseconds timestamp of the last ad load or of the last call that passed the throttle,
     * compared in loadFeedAd.
     */
    private var adLoadTime: Long = 0
    /**
     * Task and timer for the new-user withdraw countdown; restartCountdown replaces both on each
     * call, because a cancelled java.util.Timer cannot schedule again.
     */
    private var newUserTask: TimerTask? = null
    private var newUserTimer: Timer? = null
    /**
     * Task and timer for the double-points countdown, replaced on every updateDoubleLeftSeconds
     * call.
     */
    private var doubleTask: TimerTask? = null
    private var doubleTimer: Timer? = null
    /**
     * Step targets for the seven streak slots, one per entry of stormViews; updateStormViews
     * passes each target to PointCalculator to get the gold shown in that slot.
     */
    private val stepTargets = arrayOf(600, 1000, 2000, 3000, 5000, 7000, 10000)
    /**
     * Number of streak slots already claimed, set through updateContinuityNumber; slots below it
     * are drawn as claimed and the slot at it as the current one.
     */
    private var stepLevel = 0
    /**
     * Whole seconds left in the new-user countdown, set from CountdownUtil in restartCountdown and
     * lowered by NewUserCountdownTask.
     */
    private var secondsLeft: Long = 0
    private var initialized = false
    /**
     * True while the chart, rather than the detail panel, is showing; the three chart click
     * handlers keep it in step with the views.
     */
    private var chartVisible = false
    /**
     * Token and date string seen at the last check; onResume compares them with current values to
     * detect a changed login or a new day.
     */
    private var lastSessionKey = ""
    private var lastDateKey = ""
    /**
     * Reward slots for the four top gold views, built by the presenter; index i matches
     * topGoldViews[i] and flTopList[i].
     */
    private var randomDataList: List<RandomDataBean>? = null

    companion object {
        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): StepHomeFragment {
            val args = Bundle()
            val fragment = StepHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun shouldLoadOnCreate(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.fragment_main
    /**
     * Order matters here: the presenter must exist before buildRandomList, views must be bound
     * before animations and click handlers use the lateinit fields, and the history must be loaded
     * before updateChart reads stepList. EventBus registration comes after the views are ready,
     * because a sticky StartUseEvent is delivered on registration and calls restartCountdown,
     * which writes to the timer views.
     */
    override fun onInitData() {
        presenter = MainFragmentPresenter(this)
        randomDataList = presenter.buildRandomList()

        bindViews()
        startAnimations()
        bindClicks()
        loadStepHistory()
        startStepServiceIfGranted()

        showStepCount(StepManager.getTodaySteps(AppContext.getContext()))
        updateChart()
        restartCountdown()
        refreshGoldViews()
        presenter.loadMainData(activity)
        // 注册 EventBus
        EventBus.getDefault().register(this)
        // Recording the token and date here means a later onResume reloads only when either has
        // changed since setup.
        initialized = true
        lastSessionKey = UserStore.getToken(AppContext.getContext())
        lastDateKey = DateHelper.getDateString()
    }

    lateinit var presenter: MainFragmentPresenter

    override fun onUiRefresh() {

    }

    override fun onLazyLoad() {

    }
    /**
     * Copies binding views into fields and fills the parallel lists. flTopList and topGoldViews
     * are both filled in slot order 3, 1, 2, then 4, so index i of each refers to the same top
     * slot and to randomDataList[i]; changing one order without the other mismatches slots.
     */
    private fun bindViews() {
        flTop1 = mDataBinding.flTop1
        flTop2 = mDataBinding.flTop2
        flTop3 = mDataBinding.flTop3
        flTop4 = mDataBinding.flTop4
        ivCardIdiom = mDataBinding.ivCardIdiom
        flTopList.add(flTop3)
        flTopList.add(flTop1)
        flTopList.add(flTop2)
        flTopList.add(flTop4)
        hScrollView = mDataBinding.hscro
        flH5 = mDataBinding.flH5


        tvTopLabel = mDataBinding.tvDoubleTip

        ivBanner = mDataBinding.ivBanner

        rlRace = mDataBinding.rlRace
        ivPhoneLottery = mDataBinding.ivPhoneLottery


        rlTimer = mDataBinding.rlTimer
        tvTimer = mDataBinding.tvTimer
        tvCountdown = mDataBinding.tvDoubleTime
        llCollect = mDataBinding.llCollect
        ivCardGua = mDataBinding.ivCardGua
        ivCardSign = mDataBinding.ivCardSign
        ivCardSport = mDataBinding.ivCardSport
        llCollect.visibility = View.VISIBLE

        llStepData = mDataBinding.llStepData
        rlEarnWay = mDataBinding.rlEarnWay
        scrollView = mDataBinding.scrollView
        llStorm = mDataBinding.llStorm
        tvWithdraw = mDataBinding.tvWithdraw
        tvTopGold1 = mDataBinding.tvTopGold1
        tvTopGold2 = mDataBinding.tvTopGold2
        tvTopGold3 = mDataBinding.tvTopGold3
        ivTopTurntable = mDataBinding.ivTopTurntable
        llStormCheck = mDataBinding.llStormCheck
        topGoldViews.clear()
        topGoldViews.add(tvTopGold3)
        topGoldViews.add(tvTopGold1)
        topGoldViews.add(tvTopGold2)
        topGoldViews.add(ivTopTurntable)

        tvStepCount = mDataBinding.tvTodayStepNum
        tvGetGold = mDataBinding.tvGetgold
        tvEarnWay = mDataBinding.tvEarnWay

        seizeGoldItem1 = mDataBinding.seizeGoldItem1
        seizeGoldItem2 = mDataBinding.seizeGoldItem2
        seizeGoldItem3 = mDataBinding.seizeGoldItem3
        seizeGoldItem4 = mDataBinding.seizeGoldItem4
        seizeGoldItem5 = mDataBinding.seizeGoldItem5
        seizeGoldItem6 = mDataBinding.seizeGoldItem6
        seizeGoldItem7 = mDataBinding.seizeGoldItem7

        // stormViews follows seizeGoldItem1 to 7 so that index i lines up with stepTargets[i] in
        // updateStormViews.
        stormViews.clear()
        stormViews.add(seizeGoldItem1)
        stormViews.add(seizeGoldItem2)
        stormViews.add(seizeGoldItem3)
        stormViews.add(seizeGoldItem4)
        stormViews.add(seizeGoldItem5)
        stormViews.add(seizeGoldItem6)
        stormViews.add(seizeGoldItem7)
        tvTodayStepCourse = mDataBinding.tvTodayStepCourse
        tvTodayHour = mDataBinding.tvTodayHour
        tvTodayMin = mDataBinding.tvTodayMin
        tvTodayStepPower = mDataBinding.tvTodayStepPower
        rlDataDetail = mDataBinding.rlDataDetail
        lavDoubleGold = mDataBinding.lavDoubleGold
        lavPeopleRun = mDataBinding.lavPeopleRun
        scrollChartView = mDataBinding.scrollChartMain
        llAdContent = mDataBinding.llAdContent
        llTimer = mDataBinding.llTimer


        // With ads enabled the reward entry points are shown. Otherwise the withdraw, lottery, H5
        // and card entries are hidden and the exchange button is made INVISIBLE, so it keeps its
        // layout space.
        if (AdPreloadManager.isAdShowEnabled()) {
            ViewUtil.startRaceAnim(rlRace)
            ViewUtil.startLotteryAnim(ivPhoneLottery)
            rlRace.visibility = View.GONE
            ivPhoneLottery.visibility = View.VISIBLE
            rlEarnWay.visibility = View.VISIBLE
            tvWithdraw.visibility = View.VISIBLE
            tvGetGold.visibility = View.VISIBLE

            flH5.visibility = View.VISIBLE
            ivCardSign.visibility = View.VISIBLE
            ivCardIdiom.visibility = View.VISIBLE
        } else {
            rlRace.visibility = View.GONE
            ivPhoneLottery.visibility = View.GONE
            rlEarnWay.visibility = View.VISIBLE
            tvWithdraw.visibility = View.GONE
            tvGetGold.visibility = View.INVISIBLE

            flH5.visibility = View.GONE
            lavDoubleGold.visibility = View.GONE
            ivCardSign.visibility = View.GONE
            ivCardIdiom.visibility = View.GONE
            ivCardSport.visibility = View.GONE
            ivCardIdiom.visibility = View.GONE
            rlTimer.visibility = View.GONE
            ivCardGua.visibility = View.GONE
        }
        ivBanner?.visibility = View.GONE
    }

    /**
     * Replaces stepList with the stored history so updateChart sees current data.
     */
    private fun loadStepHistory() {
        stepList.clear()
        stepList.addAll(StepManager.getHistoryDataList(AppContext.getContext()))
    }

    /**
     * Wires every click target; handlers that read presenter or randomDataList run only on taps,
     * after onInitData has set both.
     */
    private fun bindClicks() {
        ClickUtil.click(ivCardIdiom, customClick = {
            val intent = Intent(context, IdiomActivity::class.java)
            context?.startActivity(intent)
        })

        ClickUtil.click(ivCardGua, customClick = {
            val intent = Intent(context, GuaGuaActivity::class.java)
            context?.startActivity(intent)
        })

        ClickUtil.click(ivCardSign, customClick = {
            val intent = Intent(activity, ClockInActivity::class.java)
            startActivity(intent)
        })

        // The sport card, the race view and the lottery view switch tabs in the host; the cast
        // expects the host to be MainActivity.
        ClickUtil.click(ivCardSport, customClick = {
            (activity as MainActivity).selectRaceTab()
        })

        ClickUtil.click(rlRace, customClick = {
            (activity as MainActivity).selectRaceTab()
        })

        ClickUtil.click(ivPhoneLottery, customClick = {
            (activity as MainActivity).selectLuckTab()
        })

        ClickUtil.click(lavDoubleGold, customClick = {
            presenter.startVideoDoublePoint(activity)
        })

        ClickUtil.click(tvWithdraw, customClick = {
            val intent = Intent(context, WithDrawActivity::class.java)
            startActivity(intent)
        })

        // Every streak item sends its tap to presenter.clickBarrier; the item index is not passed.
        stormViews.forEach { view ->
            ClickUtil.click(view, customClick = {
                presenter.clickBarrier(activity)
            })
        }

        // Each top slot opens the screen for its h5Type: 1 opens the web view with TextProvider's
        // URL, 5 opens clock-in and 6 opens the scratch card, while other types open nothing. In
        // every case the tap is then reported to the presenter with its index.
        topGoldViews.forEachIndexed { index, item ->
            ClickUtil.click(item, customClick = {
                val randomDataBean = randomDataList!![index]
                when (randomDataBean.h5Type) {
                    1 -> {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("url", TextProvider.getH5Url())
                        startActivity(intent)
                    }

                    5 -> {
                        val clockIntent = Intent(activity, ClockInActivity::class.java)
                        startActivity(clockIntent)
                    }

                    6 -> {
                        val guaIntent = Intent(activity, GuaGuaActivity::class.java)
                        startActivity(guaIntent)
                    }
                }
                presenter.handleRandomData(activity, index, randomDataBean)
            })
        }

        ClickUtil.click(rlEarnWay, customClick = {
            val intent = Intent(context, SportRecordActivity::class.java)
            startActivity(intent)
        })

        // Exchanges today's unconverted steps for gold. Steps above the daily cap are cut to the
        // cap before the difference is taken: with a cap of 10000, 12000 steps and 3000 already
        // exchanged give 7000 exchangeable steps and a stepCount of 10000. The request is refused
        // once the exchanged count reaches the cap or the remainder is under the minimum
        // threshold. Otherwise the presenter shows an ad, and its callback stores the count and
        // refreshes the label.
        ClickUtil.click(tvGetGold, customClick = {

            if (!AdPreloadManager.isAdShowEnabled()) return@click

            var stepCount = StepManager.getTodaySteps(AppContext.getContext())
            val exchangedSteps = StepManager.getExchangedSteps(AppContext.getContext())
            var itemWalkValue = stepCount - exchangedSteps
            if (stepCount > TextProvider.maxDailyPoint()) {
                itemWalkValue = TextProvider.maxDailyPoint() - exchangedSteps
                stepCount = TextProvider.maxDailyPoint()
            }
            if (exchangedSteps >= TextProvider.maxDailyPoint()) {
                ToastUtil.showToast("今日已达上限")
            } else if (itemWalkValue < TextProvider.minPointThreshold()) {
                ToastUtil.showToast("多多运动，赚取更多金币")
            } else {
                presenter.showInterstitialAd(activity, itemWalkValue, stepCount) {
                    // Saving stepCount, not the remainder, marks every step up to the capped count
                    // as exchanged, so the next remainder is counted from here.
                    StepManager.saveExchangedSteps(AppContext.getContext(), stepCount)
                    showStepCount(StepManager.getTodaySteps(AppContext.getContext()))
                }
            }
        })

        // Tapping the detail panel shows the chart, tapping the chart shows the panel, and tapping
        // the step area toggles between the two.
        ClickUtil.click(rlDataDetail, customClick = {
            chartVisible = true
            rlDataDetail.visibility = View.GONE
            scrollChartView.visibility = View.VISIBLE
        })

        ClickUtil.click(scrollChartView, customClick = {
            chartVisible = false
            rlDataDetail.visibility = View.VISIBLE
            scrollChartView.visibility = View.GONE
        })

        ClickUtil.click(llStepData, customClick = {
            if (chartVisible) {
                rlDataDetail.visibility = View.VISIBLE
                scrollChartView.visibility = View.GONE
            } else {
                rlDataDetail.visibility = View.GONE
                scrollChartView.visibility = View.VISIBLE
            }
            chartVisible = !chartVisible
        })

        ClickUtil.click(rlTimer, customClick = {
            val intent = Intent(context, WithDrawActivity::class.java)
            startActivity(intent)
        })
    }

    /**
     * The service is bound only when the step permission is granted; without it no live counts
     * arrive and the label keeps the count read from StepManager.
     */
    private fun startStepServiceIfGranted() {
        if (PermissionUtil.hasStepPermission(requireContext())) {
            bindStepService()
        }
    }

    private fun startAnimations() {
        ViewUtil.startFloatAnim(tvTopGold1)
        ViewUtil.startFloatAnim(tvTopGold2)
        ViewUtil.startFloatAnim(flTop1)
        ViewUtil.startFloatAnim(flTop2)
        ViewUtil.startBannerAnim(ivBanner)

        // The second group starts one second later, so its float animation is offset from the
        // first group's.
        tvTopGold3.postDelayed({
            ViewUtil.startFloatAnim(tvTopGold3)
            ViewUtil.startFloatAnim(ivTopTurntable)
            ViewUtil.startFloatAnim(flTop3)
            ViewUtil.startFloatAnim(flTop4)
        }, 1000)

        // Both Lottie animations load from asset JSON files and loop without end.
        lavPeopleRun.setAnimation("walkjson.json")
        lavPeopleRun.repeatCount = ValueAnimator.INFINITE
        lavPeopleRun.playAnimation()

        lavDoubleGold.setAnimation("doublejson.json")
        lavDoubleGold.repeatCount = ValueAnimator.INFINITE
        lavDoubleGold.playAnimation()
    }

    /**
     * Requests a feed ad into llAdContent through MainActivity. The first call goes through when
     * ads are enabled and the fragment is attached. After that, a call within 30 seconds of
     * adLoadTime returns early, while a later call moves adLoadTime forward and goes on. For
     * example, an ad loaded at t=0 blocks a call at t=10s and lets one through at t=31s.
     */
    private fun loadFeedAd() {
        if (!AdPreloadManager.isAdShowEnabled()) {
            return
        }
        // 已加载过广告时，30秒内不重复加载
        if (adRequested) {
            if (System.currentTimeMillis() - adLoadTime < 30000) {
                return
            } else {
                adLoadTime = System.currentTimeMillis()
            }
        }
        // Stops before the activity cast and view use when the fragment is not attached.
        if (!isAdded) return
        val container = llAdContent
        adRequested = true
        val mainActivity = activity as MainActivity
        mainActivity.loadFeedAd(
            container,
            needClose = false,
            listener = object : FeedAdListener {
                override fun onAdLoaded(ad: GMNativeAd) {
                    // A load restarts the 30-second window from the time the ad arrived. The
                    // express view is detached from any earlier parent before it is added, since a
                    // view can have only one parent.
                    adLoadTime = System.currentTimeMillis()
                    container.removeAllViews()
                    ViewUtils.removeFromParent(ad.expressView)
                    container.addView(ad.expressView)
                    ViewUtils.show(container)
                }

                override fun onAdError() {}
            })
    }

    /**
     * Copies the presenter's new values into the slot, redraws, then schedules resetRandomStatus
     * after a delay: TextProvider.firstDelay for slots 0 and 1 and laterDelay for slots 2 and 3.
     * The reset sets status back to 0, which refreshGoldViews draws as visible, so a slot hidden
     * by status 1 comes back after its delay.
     */
    override fun updateRandomItem(index: Int, data: RandomDataBean) {
        randomDataList!![index].point = data.point
        randomDataList!![index].h5Type = data.h5Type
        randomDataList!![index].randomType = data.randomType
        randomDataList!![index].status = data.status
        refreshGoldViews()
        val delay = if (index <= 1) {
            TextProvider.firstDelay()
        } else {
            TextProvider.laterDelay()
        }
        tvGetGold.postDelayed({ resetRandomStatus(index) }, delay)
    }


    private fun resetRandomStatus(index: Int) {
        randomDataList!![index].status = 0
        refreshGoldViews()
    }

    /**
     * Stores the streak level and redraws the streak row.
     */
    override fun updateContinuityNumber(level: Int) {
        stepLevel = level
        updateStormViews()
    }

    /**
     * Wraps a Handler whose callback is this fragment; it is handed to the step service as
     * replyTo, so replies reach handleMessage on the looper of the thread that constructed the
     * fragment.
     */
    private val messenger = Messenger(Handler(this))
    /**
     * Step history read from StepManager; updateChart matches it against dates.
     */
    private val stepList = mutableListOf<StepDataBean>()

    /**
     * A message with what == 1 carries the step count under the "steps" key and updates the
     * labels; other codes are ignored. Exceptions raised while handling are caught and dropped.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                1 -> {
                    val stepCount = msg.data.getInt("steps") // 获取步数数据
                    showStepCount(stepCount) // 更新UI
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Binds to StepService with BIND_AUTO_CREATE and records whether binding succeeded, so
     * onDestroy only unbinds a bound connection. The service is also started, as a foreground
     * service on API 26 and later, so its lifetime is not tied only to the binding.
     */
    private fun bindStepService() {
        val intent = Intent(requireContext(), StepService::class.java)
        serviceBound = requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireContext().startForegroundService(intent)
        } else {
            requireContext().startService(intent)
        }
    }

    /**
     * Redraws the four top slots from randomDataList and does nothing when ads are disabled.
     * Status 1 hides both the text view and its frame. Otherwise randomType 1 shows the slot's
     * point value scaled by PointCalculator, and randomType 2 shows a star background with no
     * text. randomType 3 picks by h5Type: 7 or 8 show the frame instead of the text view, 1, 5 and
     * 6 show their icon, and any other h5Type hides both. Other randomType values leave visibility
     * as it was.
     */
    override fun refreshGoldViews() {
        if (!AdPreloadManager.isAdShowEnabled()) return
        for (i in topGoldViews.indices) {
            val item = randomDataList!![i]
            val textView = topGoldViews[i]
            val flChildLayout = flTopList[i]
            if (item.status == 1) {
                textView.visibility = View.GONE
                flChildLayout.visibility = View.GONE
            } else {
                when (item.randomType) {
                    1 -> {
                        textView.visibility = View.VISIBLE
                        textView.setBackgroundResource(R.drawable.bg_main_fragment_top_gold)
                        val userInfoBean = UserStore.getUserInfo(AppContext.getContext() )
                        textView.text =
                            PointCalculator.calculatePoints(userInfoBean.point, userInfoBean.startDoublePoint, item.point!!).toString()
                    }

                    2 -> {
                        textView.visibility = View.VISIBLE
                        textView.text = ""
                        textView.setBackgroundResource(R.drawable.icon_main_top_star)
                    }

                    3 -> {
                        textView.text = ""
                        when(item.h5Type){
                          7,8->{
                              flChildLayout.visibility = View.VISIBLE
                              textView.visibility = View.GONE
                          }
                            else->{
                                flChildLayout.visibility = View.GONE
                                textView.visibility = View.VISIBLE
                            }

                        }
                        when (item.h5Type) {
                            1 -> textView.setBackgroundResource(R.drawable.icon_main_h5png)
                            5 -> textView.setBackgroundResource(R.drawable.icon_main_top_clockin)
                            6 -> textView.setBackgroundResource(R.drawable.icon_main_top_guagua)
                            7, 8 -> {}
                            else -> {
                                textView.visibility = View.GONE
                                flChildLayout.visibility = View.GONE
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Restarts the new-user withdraw countdown. The old timer and task are cancelled and replaced
     * because a cancelled Timer cannot be reused; this is also how the countdown resumes after
     * onPause cancels it. When hasWithdraw is not 0, the timer row is hidden instead.
     */
    private fun restartCountdown() {
        if (!AdPreloadManager.isAdShowEnabled()) {
            return
        }
        newUserTimer?.cancel()
        newUserTimer = null
        newUserTask?.cancel()
        newUserTask = null
        newUserTimer = Timer()
        newUserTask = NewUserCountdownTask()
        if (UserStore.getUserInfo(AppContext.getContext()).hasWithdraw == 0) {
            if (!CountdownUtil.isCountdownFinished()) {
                // Remaining milliseconds are truncated to whole seconds, so 90500 ms becomes 90;
                // the task then ticks every second, starting at once.
                secondsLeft = CountdownUtil.getRemainingMillis() / 1000
                newUserTimer!!.schedule(newUserTask, 0, 1000)
            } else {
                newUserTimer?.cancel()
                newUserTask?.cancel()
                tvTimer.text ="请及时绑定微信提现0.3元"
            }
            // The timer row is only ever made visible here; this method hides it only in the
            // hasWithdraw branch.
            if (CountdownUtil.shouldShowWithdrawTimer()) {
                rlTimer.visibility = View.VISIBLE
            }
        } else {
            newUserTimer?.cancel()
            newUserTask?.cancel()
            rlTimer.visibility = View.GONE
        }
    }

    /**
     * Starts the double-points countdown from seconds, replacing any running one. Each one-second
     * tick runs on the UI thread and decrements before drawing, so a start of 61 first shows
     * 01:00. At zero it shows the tip label, clears the time text, sets the user's
     * startDoublePoint to 0, saves the user info and stops the timer. That field is the value
     * passed to PointCalculator elsewhere.
     */
    override fun updateDoubleLeftSeconds(seconds: Int) {
        doubleTimer?.cancel()
        doubleTask?.cancel()
        countdownSeconds = seconds
        doubleTask = object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    tvTopLabel?.visibility = View.GONE
                    lavDoubleGold.visibility = View.VISIBLE
                    if (countdownSeconds > 0) {
                        countdownSeconds--
                        var minute = (countdownSeconds / 60).toString()
                        // Each part is zero-padded to two digits, so 65 seconds gives 01:05; 100
                        // or more minutes show three digits.
                        var second = (countdownSeconds % 60).toString()
                        if (minute.length == 1) {
                            minute = "0$minute"
                        }
                        if (second.length == 1) {
                            second = "0$second"
                        }
                        tvCountdown?.text = "$minute:$second"
                        if (tvCountdown?.visibility != View.VISIBLE) {
                            tvCountdown?.visibility = View.VISIBLE
                        }
                    } else {
                        tvTopLabel?.visibility = View.VISIBLE
                        lavDoubleGold.visibility = View.VISIBLE
                        tvCountdown?.text = ""
                        UserStore.getUserInfo(AppContext.getContext()).startDoublePoint = 0
                        UserStore.saveUserInfo(AppContext.getContext(), UserStore.getUserInfo(AppContext.getContext()))
                        // Both the timer and this task are cancelled so no further ticks run.
                        doubleTimer?.cancel()
                        cancel()
                    }
                }
            }
        }
        doubleTimer = Timer()
        doubleTimer!!.schedule(doubleTask, 0, 1000)
    }

    /**
     * Builds chart data for the dates from DateHelper.getLast6DaysDates: each date gets the steps
     * of every stepList record with that curDate, or 0 when there is none.
     */
    private fun updateChart() {
        val values = ArrayList<Int>()
        val dates = DateHelper.getLast6DaysDates()

        for (date in dates) {
            var hasRecord = false
            for (item in stepList) {
                if (item.curDate == date) {
                    values.add(item.steps)
                    hasRecord = true
                }
            }
            if (!hasRecord) {
                values.add(0)
            }
        }

        // minValue starts at 0, so with non-negative steps the lower bound is 0 and the upper is
        // the largest day; [0, 3200, 5400, 1200, 0, 800] gives "5400" and "0".
        var maxValue = 0
        var minValue = 0
        for (i in values) {
            if (maxValue < i) {
                maxValue = i
            }
            if (minValue > i) {
                minValue = i
            }
        }

        // buildLabels turns the bounds into y-axis labels, passed with the dates and values to
        // setData.
        val yAxis = scrollChartView.buildLabels(maxValue.toString(), minValue.toString())
        scrollChartView.setData(dates.toTypedArray(), yAxis, values.toIntArray())
    }

    /**
     * Applies an absolute size span in dp, because of the true flag, over the range from begin
     * inclusive to end exclusive.
     */
    private fun setSpannableText(view: TextView?, s1: String, size: Int, begin: Int, end: Int) {
        val spannableString = SpannableString(s1)
        val sizeSpan = AbsoluteSizeSpan(size, true)
        spannableString.setSpan(sizeSpan, begin, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        view?.text = spannableString
    }

    /**
     * Draws the count with its unit character at 16dp: for "1234步" the span covers index 4 to 5.
     * It then computes the exchangeable remainder the same way as the exchange click, capped at
     * the daily maximum. Below the threshold the button stops animating and shows the shortfall
     * text. Otherwise it pulses, if ads are enabled and no animation is set, and shows the gold
     * for half the remainder: 3000 remaining steps pass 1500 to PointCalculator.
     */
    @SuppressLint("SetTextI18n")
    private fun showStepCount(totalSteps: Int) {
        val str = "${totalSteps}步"
        setSpannableText(tvStepCount, str, 16, str.length - 1, str.length)

        val exchangedSteps = StepManager.getExchangedSteps(AppContext.getContext())
        var itemWalkValue = totalSteps - exchangedSteps
        if (totalSteps > TextProvider.maxDailyPoint()) {
            itemWalkValue = TextProvider.maxDailyPoint() - exchangedSteps
        }

        if (itemWalkValue < TextProvider.minPointThreshold()) {
            ViewUtil.stopAnim(tvGetGold)
            tvGetGold.text = "继续努力"
        } else {
            if (tvGetGold.animation == null && AdPreloadManager.isAdShowEnabled()) {
                ViewUtil.startScaleAnim(tvGetGold)
            }
            val userInfoBean = UserStore.getUserInfo(AppContext.getContext())
            tvGetGold.text = "兑换" + PointCalculator.calculatePoints(
                userInfoBean.point,
                userInfoBean.startDoublePoint,
                itemWalkValue / 2
            ) + "金币"
        }
    }

    /**
     * Redraws the seven-slot streak row. Slot i shows day i+1 and the gold PointCalculator gives
     * for stepTargets[i]. Slots below stepLevel are drawn as claimed, with a grey icon and text
     * and an orange line. The slot at stepLevel is highlighted, with the chest icon if it is the
     * last. Later slots show a light coin icon, or the chest and chest label for the last. With
     * stepLevel 3, days 1 to 3 are claimed and day 4 is highlighted. The streak container is
     * always shown; the check row only with ads enabled.
     */
    @SuppressLint("SetTextI18n")
    private fun updateStormViews() {
        if (AdPreloadManager.isAdShowEnabled()) {
            llStormCheck.visibility = View.VISIBLE
        } else {
            llStormCheck.visibility = View.GONE
        }
        llStorm.visibility = View.VISIBLE
        for (index in stepTargets.indices) {
            val view = stormViews[index]
            val day = index + 1
            // Each item layout must contain these five ids; findViewById searches only the item's
            // own subtree.
            val tvSuspension: TextView = view.findViewById(R.id.tv_suspension)
            val line: View = view.findViewById(R.id.line)
            val ivSeizeGoldIcon: ImageView = view.findViewById(R.id.iv_seize_gold_icon)
            val tvSeizeGoldNum: TextView = view.findViewById(R.id.tv_seize_gold_num)
            val tvSeizeGoldDes: TextView = view.findViewById(R.id.tv_seize_gold_des)
            ViewUtil.startSuspensionAnim(tvSuspension)

            // Both branches set the same amount and colour; only the last slot also hides its
            // connector line.
            if (index < 6) {
                val userInfoBean = UserStore.getUserInfo(AppContext.getContext())
                tvSeizeGoldNum.text = PointCalculator.calculatePoints(
                    userInfoBean.point,
                    userInfoBean.startDoublePoint,
                    stepTargets[index]
                ).toString()
                tvSeizeGoldNum.setTextColor(resources.getColor(R.color.c9b9b9b))
            } else {
                val userInfoBean = UserStore.getUserInfo(AppContext.getContext())
                tvSeizeGoldNum.text = PointCalculator.calculatePoints(
                    userInfoBean.point,
                    userInfoBean.startDoublePoint,
                    stepTargets[index]
                ).toString()
                tvSeizeGoldNum.setTextColor(resources.getColor(R.color.c9b9b9b))
                line.visibility = View.GONE
            }

            when {
                index < stepLevel -> {
                    tvSeizeGoldNum.visibility = View.VISIBLE
                    ivSeizeGoldIcon.setImageResource(R.drawable.icon_storm_gold_gray)
                    tvSuspension.visibility = View.GONE
                    tvSeizeGoldDes.text = "${day}天"
                    tvSeizeGoldDes.setTextColor(resources.getColor(R.color.c9b9b9b))
                    tvSeizeGoldNum.text = "已领"
                    line.setBackgroundColor(resources.getColor(R.color.cFF6739))
                }

                index == stepLevel -> {
                    tvSeizeGoldNum.visibility = View.VISIBLE
                    if (index == stepTargets.size - 1) {
                        ivSeizeGoldIcon.setImageResource(R.drawable.icon_storm_chest)
                    } else {
                        ivSeizeGoldIcon.setImageResource(R.drawable.icon_double_star)
                    }
                    tvSeizeGoldNum.setTextColor(resources.getColor(R.color.cF5A623))
                    tvSuspension.visibility = View.GONE
                    tvSeizeGoldDes.text = "${day}天"
                    tvSeizeGoldDes.setTextColor(resources.getColor(R.color.c333333))
                }

                else -> {
                    if (index == stepTargets.size - 1) {
                        tvSeizeGoldNum.visibility = View.VISIBLE
                        tvSeizeGoldNum.text = "宝箱"
                        ivSeizeGoldIcon.setImageResource(R.drawable.icon_storm_chest)
                    } else {
                        tvSeizeGoldNum.visibility = View.VISIBLE
                        ivSeizeGoldIcon.setImageResource(R.drawable.icon_storm_gold_light)
                    }
                    tvSuspension.visibility = View.GONE
                    val userInfoBean = UserStore.getUserInfo(AppContext.getContext())
                    tvSuspension.text =
                        PointCalculator.calculatePoints(
                            userInfoBean.point,
                            userInfoBean.startDoublePoint, stepTargets[index]
                        ).toString()
                    tvSeizeGoldDes.text = "${day}天"
                    tvSeizeGoldDes.setTextColor(resources.getColor(R.color.c9b9b9b))
                }
            }
        }
    }

    /**
     * Unregisters from EventBus and cancels the polling, new-user and double-points timers with
     * their tasks. The step service is unbound only if bindService reported success.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mWalkTask?.cancel()
        mWalkTask = null
        mWalkTimer?.cancel()
        mWalkTimer = null
        newUserTask?.cancel()
        newUserTask = null
        newUserTimer?.cancel()
        newUserTimer = null
        if (serviceBound) {
            requireContext().unbindService(serviceConnection)
        }

        doubleTask?.cancel()
        doubleTimer?.cancel()
        doubleTask = null
        doubleTimer = null
    }



    /**
     * Wraps the bean in an EarnGoldEvent and posts it on the default EventBus for other
     * subscribers.
     */
    override fun showSignInfo(event: EarnGoldBean?) {
        val earnGoldEvent = EarnGoldEvent()
        earnGoldEvent.earnGoldBean = event
        EventBus.getDefault().post(earnGoldEvent)
    }

    /**
     * Sticky subscription: a StartUseEvent posted before registration is still delivered when
     * onInitData registers, and each delivery restarts the new-user countdown on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: StartUseEvent) {
        restartCountdown()
    }

    /**
     * Stops the new-user countdown ticks while paused; onResume restarts it with fresh timer
     * objects.
     */
    override fun onPause() {
        super.onPause()
        newUserTimer?.cancel()
        newUserTask?.cancel()
    }

    /**
     * A changed token reloads main data, the step label, the history and the chart. A new date
     * string does the same, and it also clears adRequested so loadFeedAd skips its 30-second
     * throttle and refreshes the feature flags. On the same day only the throttled ad load and the
     * top and streak redraws run. Both keys are then stored for the next comparison.
     */
    override fun onResume() {
        super.onResume()
        if (UserStore.getToken(AppContext.getContext()) != lastSessionKey ) {
            presenter.loadMainData(activity)
            showStepCount(StepManager.getTodaySteps(AppContext.getContext()))
            loadStepHistory()
            updateChart()
        }
        lastSessionKey = UserStore.getToken(AppContext.getContext())
        restartCountdown()
        if (lastDateKey != DateHelper.getDateString()) {
            presenter.loadMainData(activity)
            adRequested = false
            loadFeedAd()
            showStepCount(StepManager.getTodaySteps(AppContext.getContext()))
            loadStepHistory()
            updateChart()
            FeatureFlags.refresh()
        } else {
            loadFeedAd()
            refreshGoldViews()
            updateStormViews()
        }
        lastDateKey = DateHelper.getDateString()
    }

    /**
     * Stores the token on stop, so onResume reloads only for a token change made after this point.
     */
    override fun onStop() {
        super.onStop()
        lastSessionKey = UserStore.getToken(AppContext.getContext())
    }

    /**
     * Non-sticky subscription that starts the double-points countdown with the seconds carried by
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(startDoubleEvent: StartDoubleEvent) {
        updateDoubleLeftSeconds(startDoubleEvent.seconds)
    }

    /**
     * One-second tick of the new-user countdown. It shows the remaining time as mm:ss before
     * decrementing, so secondsLeft 65 shows 01:05 and then becomes 64. At 0 or below it shows the
     * final prompt and cancels itself and the timer; the decrement still runs on that tick,
     * leaving secondsLeft at -1. UI work goes through runOnUiThread and is skipped when the
     * fragment has no activity.
     */
    inner class NewUserCountdownTask : TimerTask() {
        override fun run() {
            activity?.runOnUiThread {
                if (secondsLeft > 0) {
                    val minute = secondsLeft / 60
                    val second = secondsLeft % 60
                    var minuteStr = minute.toString()
                    var secondStr = second.toString()
                    if (minuteStr.length == 1) {
                        minuteStr = "0$minuteStr"
                    }
                    if (secondStr.length == 1) {
                        secondStr = "0$secondStr"
                    }
                    tvTimer.text  = "新用户$minuteStr:${secondStr}后可提现0.3元"
                } else {
                    tvTimer.text = "请及时绑定微信提现0.3元"
                    cancel()
                    newUserTimer?.cancel()
                }
                secondsLeft--
            }
        }
    }


    private lateinit var tvTopGold1: TextView
    private lateinit var tvTopGold2: TextView
    private lateinit var tvTopGold3: TextView
    private var tvStepCount: TextView? = null
    private lateinit var tvEarnWay: TextView
    private lateinit var tvGetGold: TextView

    /**
     * Timer and task that poll the step service every 500 ms; created in onServiceConnected and
     * cancelled in onDestroy.
     */
    private var mWalkTask: TimerTask? = null
    private var mWalkTimer: Timer? = null
    /**
     * Result of bindService; onDestroy unbinds only when it is true.
     */
    private var serviceBound = false

    private lateinit var llStorm: LinearLayout

    /**
     * The four top slot views, in the same order as flTopList and randomDataList.
     */
    private val topGoldViews = ArrayList<TextView>()

    /**
     * The seven streak item views, one per stepTargets entry.
     */
    private val stormViews = ArrayList<View>()
    private val flTopList = ArrayList<FrameLayout>()


    // 步数反馈的各个 view
    private lateinit var seizeGoldItem1: View
    private lateinit var seizeGoldItem2: View
    private lateinit var seizeGoldItem3: View
    private lateinit var seizeGoldItem4: View
    private lateinit var seizeGoldItem5: View
    private lateinit var seizeGoldItem6: View
    private lateinit var seizeGoldItem7: View




    // 其他视图
    private lateinit var tvTodayStepCourse: TextView
    private lateinit var tvTodayHour: TextView
    private lateinit var tvTodayMin: TextView
    private lateinit var tvTodayStepPower: TextView
    private lateinit var rlDataDetail: RelativeLayout
    private lateinit var lavDoubleGold: LottieAnimationView
    private lateinit var lavPeopleRun: LottieAnimationView
    private lateinit var scrollChartView: LineChartView

    private lateinit var ivTopTurntable: TextView

    /**
     * On connect, cancels any previous polling timer and starts a new one. Right away and then
     * every 500 ms, it sends a what == 0 message to the service's Messenger with replyTo set to
     * this fragment's messenger, so replies come back to handleMessage.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mWalkTask?.cancel()
            mWalkTimer?.cancel()
            mWalkTimer = Timer()
            mWalkTask = object : TimerTask() {
                override fun run() {
                    val serviceMessenger = Messenger(service)
                    val msg = Message.obtain(null, 0)
                    msg.replyTo = messenger
                    serviceMessenger.send(msg)
                }
            }
            // 每 500ms 向计步服务请求一次步数
            mWalkTimer?.schedule(mWalkTask, 0, 500)
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }
}
