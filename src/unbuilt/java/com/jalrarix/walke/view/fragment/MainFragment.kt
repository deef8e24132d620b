/*
 * Drives the home tab of a step-counting reward screen: it binds a step service, shows today's
 * steps, a seven-day chart, a seven-stage reward row, four top reward slots, a new-user withdrawal
 * countdown, a doubling countdown and a feed ad. Steps arrive from the service over a Messenger
 * every 500 ms and are routed through handleMessage into updateStepDisplay. The
 * MainFragmentPresenter builds the random slot data and calls back through the MainFragmentView
 * methods (updateStormIndex, startDoubleCountdown, updateRandomItem, refreshTopGolds).
 * onViewCreated must run first, because every other method touches lateinit views or the presenter
 * it sets up; onResume and setUserVisibleHint then reload only when the account id or the date key
 * has changed since the last stored value. Three java.util.Timer pairs (service polling, new-user
 * countdown, doubling countdown) are cancelled and recreated on restart and all cancelled in
 * onDestroy.
 */
package com.jalrarix.walke.view.fragment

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
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.config.AdIdBean
import app.core.config.Constants
import app.core.event.model.RewardInfo
import app.core.event.model.RewardInfoEvent
import app.core.event.model.StartDoubleEvent
import app.core.event.model.StartUseEvent
import app.core.event.model.SwitchTabEvent
import app.core.helper.PermissionHelper
import app.core.helper.StepDataHelper
import app.core.manager.AdSwitchUtil
import app.core.manager.UserInfoManager
import app.core.random.bean.RandomDataBean
import app.core.step.StepRequest
import app.core.step.bean.StepHistoryBean
import app.core.util.RewardCalculator
import app.core.util.TuiaLotteryHelper
import app.core.util.TuiaRewardHelper
import app.core.util.ViewClickHelper
import app.core.util.animateHide
import app.core.util.animateShow
import app.core.util.clearHiddenAnimations
import app.core.util.hideAlpha
import app.core.util.hideFast
import app.core.util.show
import app.core.util.startBlink
import app.core.view.contract.MainFragmentView
import app.sdk.account.timer.CountdownHelper
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.enums.ApplicationEnum
import com.jallenia.manager.AdBaseManager
import com.jallenia.presenter.MainFragmentPresenter
import com.jallenia.util.BDAdUtil
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseFragment
import com.jalrarix.walke.step.service.StepService
import com.jalrarix.walke.view.activity.ClockInActivity
import com.jalrarix.walke.view.activity.GuaGuaActivity
import com.jalrarix.walke.view.activity.IdiomActivity
import com.jalrarix.walke.view.activity.MainActivity
import com.jalrarix.walke.view.activity.SportRecordActivity
import com.jalrarix.walke.view.activity.WithDrawActivity
import com.jalrarix.walke.view.weight.LineChartView
import com.happy.walker.R
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as Handler.Callback so that replies sent to messenger are handled in handleMessage on
 * the thread whose Looper created the Handler.
 */
class MainFragment : BaseFragment(), Handler.Callback, MainFragmentView {
    override fun onDoubleDismiss() {
    }

    /**
     * Set true only at the end of onViewCreated; setUserVisibleHint checks it so it never touches
     * lateinit views before they are bound, which would throw
     * UninitializedPropertyAccessException.
     */
    private var viewCreated = false
    private lateinit var presenter: MainFragmentPresenter
    /**
     * Seconds left on the doubling countdown; the doubling TimerTask decrements it once per tick
     * through setDoubleCountdown.
     */
    private var doubleCountdown = 0
    private var rootView: View? = null
    private var serviceTimer: Timer? = null
    private var serviceTask: TimerTask? = null
    /**
     * Holds the result of bindService so onDestroy calls unbindService only when a bind actually
     * succeeded.
     */
    private var serviceBound = false
    /**
     * Filled by loadStepHistory and read by refreshChart; clear-then-addAll keeps it a snapshot of
     * the latest history rather than growing on each reload.
     */
    private val stepHistory: MutableList<StepHistoryBean> = ArrayList()
    private lateinit var stepDataLayout: LinearLayout
    private lateinit var chartView: LineChartView
    /**
     * True while the line chart is shown instead of the detail layout; the three chart-related
     * click listeners keep it in step with the two visibilities.
     */
    private var chartVisible = false
    private var todayStepNumText: TextView? = null
    private lateinit var getGoldText: TextView
    private lateinit var collectLayout: LinearLayout
    private lateinit var idiomCardImage: ImageView
    private lateinit var guaCardImage: ImageView
    private lateinit var signCardImage: ImageView
    private lateinit var sportCardImage: ImageView
    private lateinit var timerText: TextView
    private var downloadText: TextView? = null
    private lateinit var raceLayout: RelativeLayout
    private lateinit var phoneLotteryImage: ImageView
    private lateinit var earnWayText: TextView

    // 随机数据列表
    private var randomDataList: List<RandomDataBean>? = null

    // 金币顶部列表
    private var topGoldTexts: ArrayList<TextView> = ArrayList()
    private lateinit var timerLayout: RelativeLayout
    private lateinit var topGold1Text: TextView
    private lateinit var topGold2Text: TextView
    private lateinit var topGold3Text: TextView
    private lateinit var topTurntableText: TextView
    private lateinit var topFrame3: FrameLayout

    private lateinit var seizeGoldItem1: View
    private lateinit var seizeGoldItem2: View
    private lateinit var seizeGoldItem3: View
    private lateinit var seizeGoldItem4: View
    private lateinit var seizeGoldItem5: View
    private lateinit var seizeGoldItem6: View
    private lateinit var seizeGoldItem7: View

    private lateinit var topFrame1: FrameLayout
    private lateinit var topFrame2: FrameLayout
    private lateinit var topFrame4: FrameLayout
    // 金币顶部游戏展示地
    private var topGoldFrames: ArrayList<FrameLayout> = ArrayList()
    private lateinit var stormLayout: LinearLayout

    // 风暴数组
    private var stormViews = ArrayList<View>()
    /**
     * One step threshold per storm stage, index-aligned with stormViews; each value is passed to
     * RewardCalculator.calculate to get the coins shown for that stage, and the last entry is the
     * chest stage.
     */
    private val stormThresholds = arrayOf(600, 1000, 2000, 3000, 5000, 7000, 10000)

    private lateinit var scrollView: ScrollView
    private lateinit var horizontalScroll: HorizontalScrollView
    private lateinit var todayStepCourseText: TextView
    private lateinit var todayHourText: TextView
    private lateinit var todayMinText: TextView
    private lateinit var todayStepPowerText: TextView
    private lateinit var earnWayLayout: RelativeLayout
    private lateinit var dataDetailLayout: RelativeLayout
    private lateinit var withdrawText: TextView
    private lateinit var doubleGoldAnim: LottieAnimationView

    private lateinit var peopleRunAnim: LottieAnimationView
    private lateinit var stormCheckLayout: LinearLayout
    /**
     * Number of storm stages already claimed, set by the presenter through updateStormIndex;
     * stages below it render as claimed and the stage equal to it as current.
     */
    private var stormIndex = 0
    private lateinit var h5Frame: FrameLayout
    private var h5Image: ImageView? = null
    private var startDoubleText: TextView? = null
    private lateinit var downloadView: View
    private var newUserTimer: Timer? = null
    private var newUserTask: TimerTask? = null
    private var countdownSeconds = 0L
    private var doubleTimer: Timer? = null
    private var doubleTask: TimerTask? = null

    /**
     * Reply channel handed to the step service in each request; the Handler is built when the
     * fragment is constructed and forwards messages to handleMessage.
     */
    private val messenger = Messenger(Handler(this))
    /**
     * Becomes true only from the startAd success callback; loadAd keeps retrying while it is
     * false, and a date change resets it to force a fresh ad.
     */
    private var adLoaded = false
    /**
     * Account id and date key seen at the last refresh; onResume and setUserVisibleHint compare
     * against them to decide whether the presenter, steps and chart need reloading.
     */
    private var lastAccount: String = ""
    private var lastDate: String = ""

    /**
     * On each connection any earlier polling timer is cancelled first, so reconnecting never
     * leaves two timers sending requests.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            if (serviceTask != null) serviceTask?.cancel()
            if (serviceTimer != null) serviceTimer?.cancel()
            serviceTimer = Timer()
            // 每 500ms 向计步服务请求一次步数，结果回到 handleMessage
            serviceTask = object : TimerTask() {
                override fun run() {
                    // A new Messenger wraps the service binder on every tick; each request carries
                    // what 0 and replyTo so the service can answer into handleMessage.
                    val timerClient = Messenger(iBinder)
                    val msg = Message.obtain(null, 0)
                    msg.replyTo = messenger
                    timerClient.send(msg)
                }
            }
            // Delay 0 and period 500 ms: the first request goes out immediately, then one every
            // half second until onDestroy cancels the timer.
            serviceTimer?.schedule(serviceTask, 0, 500)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated once and kept, so returning to this fragment reuses the same
        // hierarchy and its bound views.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.fragment_main,
                null
            )
        }
        // A reused view may still be attached to a previous container; a View can have only one
        // parent, so it is detached before being returned for reattachment.
        val parent =
            rootView!!.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    /**
     * Looks up every view and fills the index-aligned lists used later: topGoldTexts and
     * topGoldFrames pair slot i's text with slot i's frame, and stormViews pairs with
     * stormThresholds. It then sets initial visibility according to whether ads are allowed.
     */
    private fun bindViews(view: View) {
        downloadView = view.findViewById(R.id.iv_download_ad)

        topFrame1 = view.findViewById(R.id.fl_top_1)
        topFrame2 = view.findViewById(R.id.fl_top_2)
        topFrame3 = view.findViewById(R.id.fl_top_3)
        topFrame4 = view.findViewById(R.id.fl_top_4)
        idiomCardImage = view.findViewById(R.id.iv_card_idiom)
        // Order here must match topGoldTexts below (frame3 with gold3, frame1 with gold1, frame2
        // with gold2, frame4 with the turntable text), because refreshTopGolds reads both lists
        // with the same index.
        topGoldFrames.add(topFrame3)
        topGoldFrames.add(topFrame1)
        topGoldFrames.add(topFrame2)
        topGoldFrames.add(topFrame4)
        horizontalScroll = view.findViewById(R.id.hscro)
        h5Frame = view.findViewById(R.id.fl_h5)
        startDoubleText = view.findViewById(R.id.tv_start_double)
        h5Image = view.findViewById(R.id.tv_h5)
        raceLayout = view.findViewById(R.id.rl_race)
        phoneLotteryImage = view.findViewById(R.id.iv_phone_lottery)
        timerLayout = view.findViewById(R.id.rl_timer)
        timerText = view.findViewById(R.id.tv_timer)
        downloadText = view.findViewById(R.id.tv_download)
        collectLayout = view.findViewById(R.id.ll_collect)
        guaCardImage = view.findViewById(R.id.iv_card_gua)
        signCardImage = view.findViewById(R.id.iv_card_sign)
        sportCardImage = view.findViewById(R.id.iv_card_sport)
        collectLayout.visibility = View.VISIBLE
        stepDataLayout = view.findViewById(R.id.ll_step_data)
        earnWayLayout = view.findViewById(R.id.rl_earn_way)
        scrollView = view.findViewById(com.bun.miitmdid.R.id.scrollView)
        stormLayout = view.findViewById(R.id.ll_storm)
        withdrawText = view.findViewById(R.id.tv_withdraw)
        topGold1Text = view.findViewById(R.id.tv_top_gold1)
        topGold2Text = view.findViewById(R.id.tv_top_gold2)
        topGold3Text = view.findViewById(R.id.tv_top_gold3)
        topTurntableText = view.findViewById(R.id.iv_top_turntable)

        stormCheckLayout = view.findViewById(R.id.ll_storm_check)
        // Cleared before refilling so that a second onViewCreated on the reused root view does not
        // append duplicate entries.
        topGoldTexts.clear()
        topGoldTexts.add(topGold3Text)
        topGoldTexts.add(topGold1Text)
        topGoldTexts.add(topGold2Text)
        topGoldTexts.add(topTurntableText)
        todayStepNumText = view.findViewById(R.id.tv_today_step_num)
        getGoldText = view.findViewById(R.id.tv_getgold)
        earnWayText = view.findViewById(R.id.tv_earn_way)
        seizeGoldItem1 = view.findViewById(R.id.seize_gold_item1)
        seizeGoldItem2 = view.findViewById(R.id.seize_gold_item2)
        seizeGoldItem3 = view.findViewById(R.id.seize_gold_item3)
        seizeGoldItem4 = view.findViewById(R.id.seize_gold_item4)
        seizeGoldItem5 = view.findViewById(R.id.seize_gold_item5)
        seizeGoldItem6 = view.findViewById(R.id.seize_gold_item6)
        seizeGoldItem7 = view.findViewById(R.id.seize_gold_item7)
        // Seven items, one per stormThresholds entry; updateStormViews indexes this list by the
        // threshold index, so the counts must stay equal.
        stormViews.clear()
        stormViews.add(seizeGoldItem1)
        stormViews.add(seizeGoldItem2)
        stormViews.add(seizeGoldItem3)
        stormViews.add(seizeGoldItem4)
        stormViews.add(seizeGoldItem5)
        stormViews.add(seizeGoldItem6)
        stormViews.add(seizeGoldItem7)
        todayStepCourseText = view.findViewById(R.id.tv_today_step_course)
        todayHourText = view.findViewById(R.id.tv_today_hour)
        todayMinText = view.findViewById(R.id.tv_today_min)
        todayStepPowerText = view.findViewById(R.id.tv_today_step_power)
        dataDetailLayout = view.findViewById(R.id.rl_data_detail)
        doubleGoldAnim = view.findViewById(R.id.lav_double_gold)
        peopleRunAnim = view.findViewById(R.id.lav_people_run)
        chartView = view.findViewById(R.id.scroll_chart_main)

        ll_ad_content = view.findViewById(R.id.ll_ad_content)


        // When ads are allowed the lottery entry, withdraw button, gold button, download entry and
        // float icon are shown; otherwise they are hidden and the gold button becomes INVISIBLE so
        // it still takes up its layout space.
        if (AdSwitchUtil.isAdAllowed(MyApplication.context!!)) {
            raceLayout.animateHide()
            phoneLotteryImage.animateShow()
            raceLayout.visibility = View.GONE
            phoneLotteryImage.visibility = View.VISIBLE
            earnWayLayout.visibility = View.VISIBLE
            withdrawText.visibility = View.VISIBLE
            getGoldText.visibility = View.VISIBLE
            downloadView.visibility = View.VISIBLE
            val packageName = MyApplication.context!!.packageName
            BDAdUtil.showFloatIcon(
                ApplicationEnum.getJMRED(packageName),
                requireActivity(),
                h5Frame
            )
            h5Frame.visibility = View.VISIBLE
        } else {
            raceLayout.visibility = View.GONE
            phoneLotteryImage.visibility = View.GONE
            earnWayLayout.visibility = View.VISIBLE
            withdrawText.visibility = View.GONE
            getGoldText.visibility = View.INVISIBLE
            h5Frame.visibility = View.GONE
            doubleGoldAnim.visibility = View.GONE
            downloadView.visibility = View.GONE
        }
        h5Image?.visibility = View.GONE
    }

    fun getDoubleCountdown(): Int {
        return doubleCountdown
    }

    fun getPresenter(): MainFragmentPresenter {
        return presenter
    }

    /**
     * Replaces the cached history with the list StepRequest returns; call it before refreshChart,
     * which reads stepHistory.
     */
    private fun loadStepHistory() {
        stepHistory.clear()
        stepHistory.addAll(StepRequest.getHistoryData(MyApplication.context!!))
    }

    /**
     * Registers every tap handler; must run after bindViews, since the loops below iterate
     * topGoldTexts and stormViews, which bindViews fills.
     */
    private fun setupClickListeners() {
        ViewClickHelper.setClickListener(
            downloadView
        ) {

            (activity as MainActivity).switchTab(1)
            EventBus.getDefault().post(SwitchTabEvent())
        }
        ViewClickHelper.setClickListener(
            this.idiomCardImage
        ) {
            val intent = Intent(getContext(), IdiomActivity::class.java)
            getContext()?.startActivity(intent)
        }
        ViewClickHelper.setClickListener(
            guaCardImage
        ) {
            val intent = Intent(getContext(), GuaGuaActivity::class.java)
            getContext()?.startActivity(intent)
        }
        ViewClickHelper.setClickListener(
            this.signCardImage
        ) {
            val intent = Intent(activity, ClockInActivity::class.java)
            startActivity(intent)
        }
        ViewClickHelper.setClickListener(
            sportCardImage
        ) {
            (activity as MainActivity).openSport()
        }
        ViewClickHelper.setClickListener(this.raceLayout) {
            (activity as MainActivity).openRace()
        }
        ViewClickHelper.setClickListener(
            this.phoneLotteryImage
        ) {
            (activity as MainActivity).openLottery()
        }
        ViewClickHelper.setClickListener(
            doubleGoldAnim
        ) {
            getPresenter().startDouble(activity)
        }
        withdrawText.setOnClickListener(View.OnClickListener {
            val intent = Intent(getContext(), WithDrawActivity::class.java)
            startActivity(intent)
        })

        // 金币顶部的随机
        for (i in 0 until topGoldTexts.size) {
            // The listener reads randomDataList at click time, so updates written by
            // updateRandomItem are already reflected when the slot is tapped.
            ViewClickHelper.setClickListener(topGoldTexts[i]) {
                // 获得当前的index
                val currentIndex = i
                // 获得当前的index的随机对象
                val randomDataBean = randomDataList!![currentIndex]
                // gameType 2, 3 and 4 open a Tuia task whose key is looked up by package name and
                // parsed to Int; 5 and 6 open local activities; any other value opens nothing here
                // but still reaches clickRandom below.
                when (randomDataBean.gameType) {
                    2 -> {
                        var activity = activity
                        if (activity != null) {
                            TuiaLotteryHelper.openTask(activity, ApplicationEnum.getTuiaLotteryKey(MyApplication.context!!.packageName)!!.toInt())
                        }
                    }
                    3 -> {
                        TuiaRewardHelper.openTask(
                            requireActivity(),
                            ApplicationEnum.getTuiaWakuangKey(
                                MyApplication.context!!.packageName
                            )!!.toInt()
                        )
                    }
                    4 -> {
                        TuiaRewardHelper.openTask(
                            requireActivity(),
                            ApplicationEnum.getTuiaNiuDanjiKey(
                                MyApplication.context!!.packageName
                            )!!.toInt()
                        )
                    }
                    5 -> {
                        val intent = Intent(activity, ClockInActivity::class.java)
                        startActivity(intent)
                    }
                    6 -> {
                        val intent = Intent(activity, GuaGuaActivity::class.java)
                        startActivity(intent)
                    }
                }
                // Runs for every slot tap whatever the gameType, passing the slot index so the
                // presenter can answer through updateRandomItem for the same position.
                getPresenter().clickRandom(activity, currentIndex, randomDataBean)
            }
        }

        // 风暴关卡去领取
        for (i in 0 until stormViews.size) {
            // Every storm stage sends the same clickBarrier call; which stage is claimed is left
            // to the presenter, which reports back through updateStormIndex.
            ViewClickHelper.setClickListener(stormViews[i]) {
                getPresenter().clickBarrier(activity)
            }
        }
        ViewClickHelper.setClickListener(earnWayLayout) {
            val intent = Intent(getContext(), SportRecordActivity::class.java)
            startActivity(intent)
        }
        ViewClickHelper.setClickListener(getGoldText) {
            requireContext().startActivity(Intent(requireContext(), IdiomActivity::class.java))
        }
        ViewClickHelper.setClickListener(dataDetailLayout) {
            chartVisible = true
            dataDetailLayout.visibility = View.GONE
            chartView.visibility = View.VISIBLE
        }
        ViewClickHelper.setClickListener(chartView
        ) {
            chartVisible = false
            dataDetailLayout.visibility = View.VISIBLE
            chartView.visibility = View.GONE
        }
        // Toggles between the detail layout and the chart, using chartVisible as the current state
        // before flipping it.
        ViewClickHelper.setClickListener(
            stepDataLayout
        ) {
            if (chartVisible) {
                dataDetailLayout.visibility = View.VISIBLE
                chartView.visibility = View.GONE
            } else {
                dataDetailLayout.visibility = View.GONE
                chartView.visibility = View.VISIBLE
            }
            chartVisible = !chartVisible
        }
        ViewClickHelper.setClickListener(
            timerLayout
        ) {
            val intent = Intent(getContext(), WithDrawActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Binding and starting the step service happens only when PermissionHelper reports the
     * permission; otherwise no steps are polled until a later bind.
     */
    private fun checkPermissionAndBind() {
        if (PermissionHelper.hasPermission(requireContext())) {
            bindStepService()
        }
    }

    /**
     * The first pair of top slots is shown immediately and the second pair one second later
     * through postDelayed on a view, which runs on the main thread.
     */
    private fun startAnimations() {
        topGold1Text.show()
        h5Image.hideAlpha()
        topGold2Text.show()
        topFrame1.show()
        topFrame2.show()
        topGold3Text.postDelayed({
            topGold3Text.show()
            topTurntableText.show()
            topFrame3.show()
            topFrame4.show()
        }, 1000)

        // repeatCount -1 is Lottie's infinite repeat, so both animations loop until the view goes
        // away.
        peopleRunAnim.setAnimation("walkjson.json")
        peopleRunAnim.repeatCount = -1
        peopleRunAnim.playAnimation()

        doubleGoldAnim.setAnimation("doublejson.json")
        doubleGoldAnim.repeatCount = -1
        doubleGoldAnim.playAnimation()
    }

    private fun loadAd() {
        // Requests the home feed ad into ll_ad_content once per load cycle; while adLoaded is
        // false it reschedules itself every 3 seconds, so a failed or slow load keeps retrying
        // until the success callback sets the flag or ads stop being allowed.
        if (AdSwitchUtil.isAdAllowed(MyApplication.context!!) && !adLoaded){
            if(isAdded) {
                // The ad container may be null, in which case no request is made this round but
                // the 3-second retry is still scheduled.
                ll_ad_content?.let {
                    AdBaseManager.getInstance().startAd(
                        requireActivity(),
                        AdIdBean.homeFeed,
                        it
                    ) {
                        adLoaded = true
                    }
                }
            }
            // 3 秒后仍未加载成功则重试
            todayMinText.postDelayed({
                if (!adLoaded) {
                    loadAd()
                }
            }, 3000)
        }
    }

    /**
     * Ticks once a second on the UI thread, showing the remaining new-user time as mm:ss, e.g. 125
     * seconds gives 02:05. At zero it shows the bind prompt and cancels itself and its timer. If
     * the activity is gone, the tick does nothing, not even the decrement.
     */
    private inner class NewUserCountdownTask : TimerTask() {
        override fun run() {
            activity?.runOnUiThread {
                if (countdownSeconds > 0) {
                    var minutes = (countdownSeconds / 60).toString()
                    var seconds = (countdownSeconds % 60).toString()
                    if (minutes.length == 1) minutes = "0$minutes"
                    if (seconds.length == 1) seconds = "0$seconds"
                    timerText.text = "新用户$minutes:$seconds${"后可提现0.3元"}"
                } else {
                    timerText.text = "请及时绑定微信提现0.3元"
                    cancel()
                    newUserTimer?.cancel()
                }
                // Decrement runs after either branch, so after the final zero tick the value is
                // -1.
                countdownSeconds--
            }
        }
    }

    /**
     * Rebuilds the new-user countdown from scratch each time it is called (view creation,
     * onResume, StartUseEvent), because a cancelled java.util.Timer cannot be scheduled again and
     * onPause cancels it.
     */
    fun startNewUserCountdown() {
        if (newUserTimer != null) {
            newUserTimer?.cancel()
            newUserTimer = null
        }
        if (newUserTask != null) {
            newUserTask?.cancel()
            newUserTask = null
        }
        newUserTimer = Timer()
        newUserTask = NewUserCountdownTask()
        // bindState 0 means the countdown or bind prompt applies; any other value stops both timer
        // objects and hides the timer layout.
        val bindState = UserInfoManager.getUserInfo(MyApplication.context!!).bindState
        if (bindState == 0) {
            // Remaining time comes from CountdownHelper in milliseconds and is converted to whole
            // seconds, e.g. 90500 ms gives 90 s.
            if (!CountdownHelper.isWechatBound()) {
                countdownSeconds = CountdownHelper.getRemainingMillis() / 1000
                newUserTimer!!.schedule(newUserTask, 0, 1000)
            } else {
                newUserTimer?.cancel()
                newUserTask?.cancel()
                timerText.text = "请及时绑定微信提现0.3元"
            }
            if (CountdownHelper.shouldShowTimer()) {
                timerLayout.visibility = View.VISIBLE
            }
        } else {
            newUserTimer?.cancel()
            newUserTask?.cancel()
            timerLayout.visibility = View.GONE
        }
    }

    fun setDoubleCountdown(seconds: Int) {
        doubleCountdown = seconds
    }

    /**
     * Binds for the messenger channel and also starts the service so it keeps running outside the
     * bind; from Android O a started service has to be launched with startForegroundService.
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
     * Builds one value per date from StepDataHelper.getRecentDates: each history bean whose date
     * matches adds its step count, and a date with no match adds 0. The extremes are then passed
     * to LineChartView as label bounds.
     */
    private fun refreshChart() {
        var maxSteps = 0

        var minSteps = 0
        val steps = ArrayList<Int>()
        val dates: List<String> = StepDataHelper.getRecentDates()
        for (date in dates) {
            var isHasData = false
            for (bean in stepHistory) {
                if (bean.date == date) {
                    isHasData = true
                    steps.add(bean.steps)
                }
            }
            if (!isHasData) {
                steps.add(0)
            }
        }
        // Both extremes start at 0, so for steps [0, 3200, 4500] max becomes 4500 and min stays 0;
        // min changes only for a negative count.
        for (step in steps) {
            if (maxSteps < step) {
                maxSteps=step
            }
            if (minSteps > step) {
                minSteps=step
            }
        }
        val labels = chartView.getFundWeekYdata(maxSteps.toString(), minSteps.toString())
        chartView.setChartData(dates.toTypedArray(), labels, steps.toIntArray())
    }

    /**
     * Shows the raw count with a 16 dp unit suffix, then the reward button. Today's earning steps
     * are the count minus StepRequest's base steps, with the count capped at 30000. Example: 32000
     * steps with base 1000 gives 29000; 5000 earning steps pass 2500 to RewardCalculator.
     */
    @SuppressLint("SetTextI18n")
    private fun updateStepDisplay(steps: Int) {
        val text = "${steps}步"
        // The span covers only the last character, the unit after the number, e.g. "5230步" sizes
        // index 4 to 5.
        setSizedText(todayStepNumText, text, 16, text.length - 1, text.length)
        val calSteps = StepRequest.getBaseSteps(MyApplication.context!!)
        var todaySteps = steps - calSteps
        // 最多按 30000 步计算
        if (steps > 30000) {
            todaySteps = 30000 - calSteps
        }

        // Below 100 earning steps the button stops its animation and shows the encouragement text
        // instead of a coin amount.
        if (todaySteps < 100) {
            // 小于100则没有金币
            getGoldText.clearHiddenAnimations()
            getGoldText.text = "继续努力"
        } else {
            // Blinking starts only if no animation is attached, so repeated step updates every 500
            // ms do not restart it.
            if (getGoldText.animation == null) {
                if (AdSwitchUtil.isAdAllowed(MyApplication.context!!)) {
                    getGoldText.startBlink()
                }
            }
            getGoldText.text = "兑换" + RewardCalculator.calculate(
                UserInfoManager.getUserInfo(MyApplication.context!!).coin,
                UserInfoManager.getUserInfo(MyApplication.context!!).todayCoin.toLong(),
                todaySteps.toLong() / 2
            ) + "金币"
        }
    }


    /**
     * Redraws all seven storm stages from stormIndex: every stage gets its coin value from
     * RewardCalculator for its threshold. Stages below the index show the claimed label in gray,
     * the stage at the index is highlighted, and later stages show the light gold icon (chest
     * label on the last). Example: stormIndex 2 greys stages 1–2, highlights stage 3 and leaves
     * 4–7 pending.
     */
    @SuppressLint("SetTextI18n")
    private fun updateStormViews() {
        if (AdSwitchUtil.isAdAllowed(MyApplication.context!!)) {
            stormCheckLayout.visibility = View.VISIBLE
        } else {
            stormCheckLayout.visibility = View.GONE
        }
        stormLayout.visibility = View.VISIBLE
        // Iterates thresholds but indexes stormViews, so both must hold seven entries or this
        // throws IndexOutOfBoundsException.
        for (i in stormThresholds.indices) {
            val itemView = stormViews[i]
            val suspensionText = itemView.findViewById<TextView>(R.id.tv_suspension)
            val lineView = itemView.findViewById<View>(R.id.line)
            val icon = itemView.findViewById<ImageView>(R.id.iv_seize_gold_icon)
            val price = itemView.findViewById<TextView>(R.id.tv_seize_gold_num)
            val title = itemView.findViewById<TextView>(R.id.tv_seize_gold_des)
            suspensionText.hideFast()
            // Both branches compute the same price; the last stage additionally hides its
            // connector line, since no stage follows it.
            if (i < stormThresholds.size - 1) {
                price.text = RewardCalculator.calculate(
                    UserInfoManager.getUserInfo(MyApplication.context!!).coin,
                    UserInfoManager.getUserInfo(MyApplication.context!!).todayCoin.toLong(),
                    stormThresholds[i].toLong()
                ).toString()
                price.setTextColor(resources.getColor(R.color.c9b9b9b))
            } else {
                price.text = RewardCalculator.calculate(
                    UserInfoManager.getUserInfo(MyApplication.context!!).coin,
                    UserInfoManager.getUserInfo(MyApplication.context!!).todayCoin.toLong(),
                    stormThresholds[i].toLong()
                ).toString()
                price.setTextColor(resources.getColor(R.color.c9b9b9b))
                lineView.visibility = View.GONE
            }
    
            // Claimed stages overwrite the price computed above with the fixed claimed label and
            // colour the connector line.
            if (i < stormIndex) {
                price.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.icon_storm_gold_gray)
                suspensionText.visibility = View.GONE
                title.text = (i + 1).toString() + "天"
                title.setTextColor(resources.getColor(R.color.c9b9b9b))
                // 金币显示重置
                price.text = "已领"
                lineView.setBackgroundColor(resources.getColor(R.color.cFF6739))
            } else if (i == stormIndex) {
                // The current stage uses the chest icon when it is the final stage, otherwise the
                // double-star icon, and its price turns to the cF5A623 colour.
                price.visibility = View.VISIBLE
                if (i == stormThresholds.size - 1) {
                    icon.setImageResource(R.drawable.icon_storm_chest)
                } else {
                    icon.setImageResource(R.drawable.icon_double_star)
                }
                price.setTextColor(resources.getColor(R.color.cF5A623))
                suspensionText.visibility = View.GONE
                title.text = (i + 1).toString() + "天"
                title.setTextColor(resources.getColor(R.color.c333333))
            } else {
                // For a pending final stage, the chest label replaces the computed price.
                if (i == stormThresholds.size - 1) {
                    price.visibility = View.VISIBLE
                    price.text = "宝箱"
                    icon.setImageResource(R.drawable.icon_storm_chest)
                } else {
                    price.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.icon_storm_gold_light)
                }
                suspensionText.visibility = View.GONE
                // The value is written to suspensionText even though it stays GONE here; hideFast
                // was applied at the top of the loop.
                suspensionText.text = RewardCalculator.calculate(
                    UserInfoManager.getUserInfo(MyApplication.context!!).coin,
                    UserInfoManager.getUserInfo(MyApplication.context!!).todayCoin.toLong(),
                    stormThresholds[i].toLong()
                ).toString()
                title.text = (i + 1).toString() + "天"
                title.setTextColor(resources.getColor(R.color.c9b9b9b))
            }
        }
    }

    /**
     * AbsoluteSizeSpan with dip true treats textSize as dp; INCLUSIVE_EXCLUSIVE covers start up to
     * but not including end. A null view is skipped.
     */
    private fun setSizedText(view: TextView?, text: String, textSize: Int, start: Int, end: Int) {
        val spannableString = SpannableString(text)
        val sizeSpan = AbsoluteSizeSpan(textSize, true)
        spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view?.text = spannableString
    }

    /**
     * Stores the presenter's claimed-stage count and immediately redraws the storm row with it.
     */
    override fun updateStormIndex(index: Int) {
        stormIndex = index
        updateStormViews()
    }

    /**
     * Cancels any running doubling countdown and starts a new one-second ticker. Each tick
     * decrements first and then shows mm:ss, so starting at 90 the first display is 01:29. At zero
     * it restores the start text, clears the time, resets todayCoin to 0, saves the user info, and
     * stops.
     */
    override fun startDoubleCountdown(int: Int) {
        doubleTimer?.cancel()
        doubleTask?.cancel()
        setDoubleCountdown(int)
        // A fresh TimerTask and Timer are needed on every call, because cancelled ones cannot be
        // rescheduled.
        doubleTask = object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    startDoubleText?.visibility = View.GONE
                    doubleGoldAnim.visibility = View.VISIBLE
                    // Runs on the UI thread via runOnUiThread because it touches views; nothing
                    // runs if the activity is gone.
                    if (getDoubleCountdown() > 0) {
                        setDoubleCountdown(getDoubleCountdown() - 1)
                        var minutes = (getDoubleCountdown() / 60).toString()
                        var seconds = (getDoubleCountdown() % 60).toString()
                        if (minutes.length == 1) minutes = "0$minutes"
                        if (seconds.length == 1) seconds = "0$seconds"
                        downloadText?.text = "$minutes:$seconds"
                        if (downloadText?.visibility != View.VISIBLE) {
                            downloadText?.visibility = View.VISIBLE
                        }
                    } else {
                        startDoubleText?.visibility = View.VISIBLE
                        doubleGoldAnim.visibility = View.VISIBLE
                        downloadText?.text = ""
                        // todayCoin is set on the object getUserInfo returns and then saved
                        // through another getUserInfo call; the reset persists only if both calls
                        // return the same object.
                        UserInfoManager.getUserInfo(MyApplication.context!!).todayCoin = 0
                        UserInfoManager.saveUserInfo(
                            MyApplication.context!!,
                            UserInfoManager.getUserInfo(MyApplication.context!!)
                        )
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
     * Copies goldNum, gameType, type and status into the existing bean at index rather than
     * replacing it, so the slot's click listener sees the new values. After redrawing, it
     * schedules a reset of status to 0 and a second redraw so a hidden slot reappears.
     */
    override fun updateRandomItem(index: Int, randomDataBean: RandomDataBean) {
        // 刷新这个位置
        randomDataList!![index].goldNum=randomDataBean.goldNum
        randomDataList!![index].gameType=randomDataBean.gameType
        randomDataList!![index].type=randomDataBean.type
        randomDataList!![index].status=randomDataBean.status
        refreshTopGolds()
        // Slots 0 and 1 use Constants.frontRefreshDelay and slots 2 and 3 use backRefreshDelay
        // before they come back.
        val delay = if (index <= 1) Constants.frontRefreshDelay else Constants.backRefreshDelay
        getGoldText.postDelayed({
            this.randomDataList!![index].status=0
            refreshTopGolds()
        }, delay)
    }

    override fun postEvent(info: RewardInfo?) {
        val event = RewardInfoEvent()
        event.info = info
        EventBus.getDefault().post(event)
    }

    /**
     * Redraws the four top slots from randomDataList, pairing each text with the frame at the same
     * index; nothing happens when ads are not allowed. randomDataList must hold at least four
     * beans.
     */
    override fun refreshTopGolds() {
        if (!AdSwitchUtil.isAdAllowed(MyApplication.context!!)) {
            return
        }
        for (i in 0  until topGoldTexts.size) {
            val randomBean = randomDataList!![i]
            val textView = topGoldTexts[i]
            val frame = topGoldFrames[i]
            // status 1 hides both the text and the frame; any other status draws by type: 1 a coin
            // amount, 2 a star, 3 a game icon or an ad frame. A type outside these leaves the
            // views as they were.
            if (randomBean.status != 1) {
                when (randomBean.type) {
                    1 -> {
                        textView.visibility = View.VISIBLE
                        textView.setBackgroundResource(R.drawable.bg_main_fragment_top_gold)
                        textView.text = RewardCalculator.calculate(
                            UserInfoManager.getUserInfo(MyApplication.context!!).coin,
                            UserInfoManager.getUserInfo(MyApplication.context!!).todayCoin.toLong(),
                            randomBean.goldNum.toLong()
                        ).toString()
                    }
                    2 -> {
                        textView.visibility = View.VISIBLE
                        textView.text = ""
                        textView.setBackgroundResource(R.drawable.icon_main_top_star)
                    }
                    3 -> {
                        textView.text = ""
                        // gameType 7 and 8 fill the frame with an ad and hide the text; every
                        // other gameType shows the text with an icon.
                        if (randomBean.gameType == 7 || randomBean.gameType == 8) {
                            frame.visibility = View.VISIBLE
                            textView.visibility = View.GONE
                        } else {
                            frame.visibility = View.GONE
                            textView.visibility = View.VISIBLE
                        }
                        when (randomBean.gameType) {
                            1 ->
                                textView.setBackgroundResource(R.drawable.icon_main_h5png)
                            2 ->
                                textView.setBackgroundResource(R.drawable.icon_main_top_turntable)
                            3 ->
                                textView.setBackgroundResource(R.drawable.icon_main_top_wakuang)
                            4 ->
                                textView.setBackgroundResource(R.drawable.icon_main_top_fanpai)
                            5 ->
                                textView.setBackgroundResource(R.drawable.icon_main_top_clockin)
                            6 ->
                                textView.setBackgroundResource(R.drawable.icon_main_top_guagua)
                            // When no activity is attached the ad slot falls back to gameType 2
                            // and the turntable icon, and that change is written into the shared
                            // bean.
                            7 -> {
                                if (getActivity() != null) {
                                    frame.setBackground(null)
                                    frame.removeAllViews()
                                    BDAdUtil.loadFloatIconAd(ApplicationEnum.getJMRED_76(MyApplication.context!!.packageName),
                                        requireActivity(),
                                        frame,
                                        object : BDAdUtil.LoadListener {
                                            override fun success() {
                                                frame.visibility = View.VISIBLE
                                            }

                                            // A failed load hides the frame and reports the slot
                                            // through clickRandom, the same call a tap makes, so
                                            // the presenter can replace the slot.
                                            override fun onFailed() {
                                                frame.visibility = View.GONE
                                                getPresenter().clickRandom(
                                                    activity,
                                                    i,
                                                    randomBean
                                                )

                                            }

                                            override fun onClicked() {
                                                getPresenter().clickRandom(
                                                    activity,
                                                    i,
                                                    randomBean
                                                )

                                            }
                                        })
                                } else {
                                    randomBean.gameType = 2
                                    frame.visibility = View.GONE
                                    textView.visibility = View.VISIBLE
                                    textView.setBackgroundResource(R.drawable.icon_main_top_turntable)
                                }
                            }
                            8 -> {
                                if (getActivity() != null) {
                                    frame.setBackground(null)
                                    frame.removeAllViews()
                                    BDAdUtil.loadExpressAd(
                                        ApplicationEnum.getJMTUR(
                                            MyApplication.context!!.packageName
                                        ),
                                        requireActivity(), frame, object : BDAdUtil.LoadListener {
                                            override fun success() {
                                                frame.visibility = View.VISIBLE
                                            }

                                            override fun onFailed() {
                                                frame.visibility = View.GONE
                                                getPresenter().clickRandom(
                                                    activity,
                                                    i,
                                                    randomBean
                                                )

                                            }

                                            override fun onClicked() {
                                                getPresenter().clickRandom(
                                                    activity,
                                                    i,
                                                    randomBean
                                                )

                                            }
                                        })
                                } else {
                                    randomBean.gameType = 2
                                    frame.visibility = View.GONE
                                    textView.visibility = View.VISIBLE
                                    textView.setBackgroundResource(R.drawable.icon_main_top_turntable)
                                }
                            }
                            else -> {
                                // Unknown gameType values hide the slot entirely.
                                textView.visibility = View.GONE
                                frame.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                // A slot with status 1 stays hidden until updateRandomItem's delayed reset sets
                // status back to 0.
                textView.visibility = View.GONE
                frame.visibility = View.GONE
            }
        }
    }

    /**
     * Only what 1 with an int under "steps" updates the display; other messages are ignored. Any
     * exception during the update is swallowed, and returning false lets the Handler continue its
     * normal dispatch.
     */
    override fun handleMessage(msg: Message): Boolean {
        try {
            if (msg.what == 1) {
                updateStepDisplay(msg.data.getInt("steps"))
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Stops all three timer pairs, unbinds the service if bind succeeded, and unregisters from
     * EventBus, so no tick or event reaches the fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        serviceTask?.cancel()
        serviceTask = null
        serviceTimer?.cancel()
        serviceTimer = null
        newUserTask?.cancel()
        newUserTask = null
        newUserTimer?.cancel()
        newUserTimer = null
        if (serviceBound) requireContext().unbindService(this.serviceConnection)
        if (doubleTask != null) {
            doubleTask!!.cancel()
        }
        if (doubleTimer != null) {
            doubleTimer!!.cancel()
        }
        doubleTask = null
        doubleTimer = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky subscription: an event posted before registration in onViewCreated is still delivered
     * once registration happens, restarting the new-user countdown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(startUse: StartUseEvent) {
        startNewUserCountdown()
    }

    override fun onPause() {
        super.onPause()
        newUserTimer?.cancel()
        newUserTask?.cancel()
    }

     /**
      * onViewCreated stores the account id and date key, so the first onResume does not reload. A
      * later account switch or date change re-runs the presenter, step display and chart, and a
      * date change also forces a new ad. Both can fire in one resume, which starts the presenter
      * twice.
      */
     override fun onResume() {
        super.onResume()
        // onStop saves the account id, so a change made while the fragment was stopped is caught
        // here.
        if (UserInfoManager.getAccountId(MyApplication.context!!) != lastAccount) {
            getPresenter().start(activity)
            updateStepDisplay(StepRequest.getCurrentSteps(MyApplication.context))
            loadStepHistory()
            refreshChart()
        }
        lastAccount = UserInfoManager.getAccountId(MyApplication.context!!)
        startNewUserCountdown()
        // When the date key has changed, adLoaded is reset so loadAd requests a new ad instead of
        // returning at once.
        if (lastDate != StepDataHelper.getDateKey()) {
            getPresenter().start(activity)
            adLoaded = false
            loadAd()
            updateStepDisplay(StepRequest.getCurrentSteps(MyApplication.context))
            loadStepHistory()
            refreshChart()
        }
        lastDate = StepDataHelper.getDateKey()
    }

    /**
     * Records the account id as the fragment stops, giving onResume a baseline for detecting an
     * account change made elsewhere.
     */
    override fun onStop() {
        super.onStop()
        lastAccount = UserInfoManager.getAccountId(MyApplication.context!!)
    }

    /**
     * Set-up order matters: the presenter must exist before buildRandomList, views must be bound
     * before animations, listeners or any display update, and randomDataList must be filled before
     * refreshTopGolds. The stored account and date come last so the first onResume finds nothing
     * changed.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // 1. 初始化 Presenter
        presenter = MainFragmentPresenter(MyApplication.context!!, this)

        // 2. 初始化数据
        randomDataList = getPresenter().buildRandomList()

        // 3. 绑定 UI
        bindViews(view)

        // 4. 开启动画
        startAnimations()

        // 5. 设置点击
        setupClickListeners()

        // 6. 加载广告
        loadAd()

        // 7. 加载步数
        loadStepHistory()

        // 8. 检查权限
        checkPermissionAndBind()

        // 9. 更新显示
        updateStepDisplay(StepRequest.getCurrentSteps(MyApplication.context))
        refreshChart()
        startNewUserCountdown()

        // 10. 刷新顶部数据
        refreshTopGolds()

        // 11. Presenter 刷新
        getPresenter().start(activity)

        // 12. 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // 13. 标记
        viewCreated = true
        lastAccount = UserInfoManager.getAccountId(MyApplication.context!!)
        lastDate = StepDataHelper.getDateKey()
    }

    /**
     * Used when the fragment is shown inside a pager. Before viewCreated is set the hint only
     * reaches super. After that, a date change triggers the full reload, and otherwise only the
     * ad, top slots and storm row are refreshed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            if (lastDate != StepDataHelper.getDateKey()) {
                getPresenter().start(activity)
                adLoaded = false
                loadAd()
                updateStepDisplay(StepRequest.getCurrentSteps(MyApplication.context))
                loadStepHistory()
                refreshChart()
            } else {
                // loadAd returns at once when an ad is already loaded, so calling it on every
                // visibility change does not request ads repeatedly.
                loadAd()
                refreshTopGolds()
                updateStormViews()
            }
        }
        if (isVisibleToUser && viewCreated) lastDate = StepDataHelper.getDateKey()
    }

    /**
     * Non-sticky: only StartDoubleEvent posted while registered starts the countdown, using the
     * seconds carried in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(startDoubleEvent: StartDoubleEvent) {
        startDoubleCountdown(startDoubleEvent.countdown)
    }
}
