/*
 * Runs a lottery wheel screen with eight prize cells around a centre button, a scrolling winners
 * ticker, a fragment progress bar and a feed ad slot. The prize table comes from a fixed JSON
 * list, and draw counts and the cooldown come from the presenter as a LuckBean. A tap on the
 * centre button asks the presenter for a result, then spins a highlight across the cells and lands
 * on the returned index. After the spin it shows an interstitial when ads are on, then claims the
 * reward and repaints the cells. When no draws remain, a rewarded video grants one more draw, and
 * a per-second Timer counts the cooldown down.
 */
package com.jallenia.walke.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.bean.LuckBean
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.view.weight.MyTextView
import com.google.gson.Gson
import com.happy.walker.R
import org.greenrobot.eventbus.EventBus
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import unnamed.AdPreloadManager
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.FeatureFlags
import unnamed.FeedAdListener
import unnamed.DateUtils
import unnamed.EarnGoldEvent
import unnamed.FragmentLuckyBinding
import com.google.gson.reflect.TypeToken as JsonTypeToken
import unnamed.LuckFragmentPresenter
import unnamed.PointCalculator
import unnamed.RandomNames
import unnamed.RewardDialogHelper
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.ViewUtil
import unnamed.ViewUtils
import unnamed.setThrottledClick

/**
 * Views are bound in onInitData. luckBean must be non-null before refreshLuckView runs, because
 * that method dereferences it with !!.
 */
class LuckFragment :
    BaseFragment<BaseViewModel<*>, FragmentLuckyBinding>() {

    // --- UI 组件 ---
    private lateinit var tvLuckPeople: MyTextView
    private lateinit var ivRule: ImageView
    private lateinit var tvProgress: TextView
    private lateinit var pbMotionProcess: ProgressBar
    private lateinit var tvDuihuan: TextView

    // 信息流广告容器
    var adContainer: LinearLayout? = null
        private set
    private lateinit var scrollView: ScrollView
    /**
     * Centre cell rl_item8 is the draw button. Its label luckNum shows the remaining count, the
     * cooldown clock or the video prompt.
     */
    private lateinit var luckButton: View
    private lateinit var luckNum: TextView
    /**
     * Holds the eight prize cells in ring order. Index i here matches index i in turntableParams
     * and the server's draw index.
     */
    private val luckViews = arrayListOf<View>()
    private var turntableParams: List<AppConfig.TurntableDrawParams>? = null // 转盘的奖品数据

    // --- 状态变量 ---
    private var selectedIndex = 0 // 当前选中的项
    /**
     * Start value for the next spin. It is set to the landed cell when a spin ends, so the next
     * spin starts from where the highlight rests.
     */
    private var animStartIndex = 0 // 每次抽奖动画开始时的索引
    /**
     * Number of whole laps before landing. With 3 laps and a target of 5, the animator runs from
     * animStartIndex up to 29.
     */
    private val fullLoops = 3

    private var initialized = false
    private lateinit var presenter: LuckFragmentPresenter
    /**
     * Stays true until a deferred auto-draw actually fires. refreshLuckView checks it at its end
     * and retries.
     */
    private var autoClickPending: Boolean = false // 等待自动点击抽奖按钮

    private var maxDailyNumber = 10 // 每天最大次数
    private var luckBean: LuckBean? = null // 转盘数据
    /**
     * True from the draw request until the reward is claimed or the request fails. Taps during
     * that time are ignored.
     */
    private var isDrawing = false // 防抖

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    // --- 生命周期 ---
    override fun getLayoutId(): Int = R.layout.fragment_lucky

    override fun onLazyLoad() {}

    /**
     * The prize list must be parsed before buildRollMessages and refreshLuckItems run, since both
     * index into it.
     */
    override fun onInitData() {
        // 转盘奖品数据
        turntableParams = Gson().fromJson(
            "[{\"type\":1,\"number\":1000,\"weight\":0.3,\"twoWeight\":0.96},{\"type\":2,\"number\":1,\"weight\":0.3,\"twoWeight\":0},{\"type\":1,\"number\":2000,\"weight\":0.1,\"twoWeight\":0.02},{\"type\":2,\"number\":2,\"weight\":0.15,\"twoWeight\":0},{\"type\":1,\"number\":3000,\"weight\":0.05,\"twoWeight\":0.015},{\"type\":2,\"number\":5,\"weight\":0.05,\"twoWeight\":0},{\"type\":1,\"number\":4000,\"weight\":0.03,\"twoWeight\":0.01},{\"type\":2,\"number\":10,\"weight\":0.02,\"twoWeight\":0}]",
            object :
                JsonTypeToken<List<AppConfig.TurntableDrawParams>>() {
            }.type
        )

        initViews()
        buildRollMessages()
        bindLuckText()
        initClickListeners()
        presenter = LuckFragmentPresenter()
        initialized = true
        // Token and date baselines that onResume compares against to decide whether to refetch.
        userId = UserStore.getToken(requireActivity())
        newDate = DateUtils.getDateString()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    /**
     * Decides what to reload on return. A changed token refetches the wheel. A new day resets the
     * ad flag, refetches the wheel and calls startSign. On the same day, the wheel is refetched
     * unless a bean exists with no cooldown left.
     */
    override fun onResume() {
        super.onResume()

        // 登录状态变化才刷新数据
        val isTokenReset = UserStore.getToken(requireActivity()) != userId
        // userId is rewritten in onStop and below, so this comparison only sees login changes made
        // while the screen was hidden.
        if (isTokenReset) {
            presenter.getTurntableData(activity) { data ->
                luckBean = data
                refreshLuckView()
                refreshLuckItems()
            }
        }

        userId = UserStore.getToken(requireActivity())
        val localDateString = newDate
        val dataString = DateUtils.getDateString()

        if (localDateString != dataString) {
            // 新的一天：重新请求广告、转盘数据和签到数据
            feedAdRequested = false
            loadFeedAd()
            presenter.getTurntableData(activity) { data ->
                luckBean = data
                refreshLuckView()
                refreshLuckItems()
            }
            presenter.startSign(activity) { earnGold ->
                EventBus.getDefault().post(EarnGoldEvent().apply { earnGoldBean = earnGold })
            }

            FeatureFlags.refresh()
        } else {
            loadFeedAd()
            val bean = luckBean
            // Same day with no active cooldown keeps the cached bean. Only the date baseline is
            // updated before returning.
            if (bean != null && bean.timeSlot <= 0) {
                newDate = DateUtils.getDateString()
                return
            }
            presenter.getTurntableData(activity) { data ->
                luckBean = data
                refreshLuckView()
                refreshLuckItems()
            }
        }
        newDate = DateUtils.getDateString()
    }

    override fun onStop() {
        super.onStop()
        // Saves the token at stop so the next onResume can detect a login change.
        userId = UserStore.getToken(requireActivity())
    }

    // --- 初始化 ---

    /**
     * 初始化视图组件
     */
    private fun initViews() {
        // 基础控件
        scrollView = mDataBinding.scrollView
        tvLuckPeople = mDataBinding.tvLuckPeople
        ivRule = mDataBinding.ivRule
        tvProgress = mDataBinding.tvProgress
        pbMotionProcess = mDataBinding.pbMotionProcess
        tvDuihuan = mDataBinding.tvDuihuan.apply {
            setOnClickListener {
                ToastUtil.show("碎片不足")
            }
        }

        // 转盘控件
        mDataBinding.luck.apply {
            // The prize-cell lookups and the centre-cell lookup run inside the luck layout, so the
            // ids resolve inside that included view.
            luckNum = findViewById(R.id.tv_des_item8)
            luckViews.apply {
                clear()
                add(findViewById(R.id.rl_item0))
                add(findViewById(R.id.rl_item1))
                add(findViewById(R.id.rl_item2))
                add(findViewById(R.id.rl_item3))
                add(findViewById(R.id.rl_item4))
                add(findViewById(R.id.rl_item5))
                add(findViewById(R.id.rl_item6))
                add(findViewById(R.id.rl_item7))
                luckButton = findViewById(R.id.rl_item8)
            }
        }

        adContainer = mDataBinding.root.findViewById(R.id.ll_ad_content)
    }

    /**
     * 构建并处理滚动消息文本
     */
    private fun buildRollMessages() {
        // Joins 21 random winner lines (i = 0..20) with seven spaces between them, and no
        // separator after the last one.
        val text = StringBuffer()
        for (i in 0..20) {
            text.append(buildRollText())
            if (i != 20) {
                text.append("       ")
            }
        }
        luckText = text.toString()
    }

    /**
     * 生成的滚动文本内容
     */
    private fun buildRollText(): String {
        // Picks one of the eight prizes. Type 2 prizes produce a fragment message and all others
        // produce a coin message with the prize number.
        val index = Random().nextInt(8)
        val params = turntableParams?.get(index) ?: return ""

        return if (params.type == 2) {
            "恭喜用户${RandomNames.nickname()}集齐手机碎片成功兑换华为P40一台"
        } else {
            "恭喜${RandomNames.nickname()}获得${params.number}金币"
        }
    }
    private var luckText = ""
    /**
     * 绑定滚动文本到UI
     */
    private fun bindLuckText() {
        // The ticker text must be built by buildRollMessages before this assignment, otherwise it
        // stays empty.
        ViewUtil.highlight(luckButton)

        tvLuckPeople.text = luckText
        refreshLuckItems()
    }


    private var feedAdRequested = false  // 广告请求标记
    // 上次加载 Feed 广告时间（用于强制刷新）
    private var lastFeedAdLoadTime: Long = 0L

    /**
     * Requests a feed ad into adContainer when ads are enabled. The first request goes out at
     * once. Later calls pass only if 30 seconds have elapsed since lastFeedAdLoadTime, for example
     * loaded at 0 s, skipped at 10 s and allowed at 31 s.
     */
    private fun loadFeedAd() {
        // 全局广告开关检查
        if (!AdPreloadManager.isAdShowEnabled()) {
            return
        }
        // 首次请求或者超过 30 秒重新请求
        if (feedAdRequested) {
            if (System.currentTimeMillis() - lastFeedAdLoadTime < FEED_AD_RELOAD_INTERVAL) {
                return
            }

            lastFeedAdLoadTime = System.currentTimeMillis()
        }
        // The cast to MainActivity assumes this fragment is hosted there.
        if (isAdded && adContainer != null) {
            feedAdRequested = true
            (activity as MainActivity).loadFeedAd(adContainer, "", false, object :
                FeedAdListener {
                // Clears the container and detaches the ad view from any old parent before adding
                // it, because a view can have only one parent.
                override fun onAdLoaded(ad: GMNativeAd) {
                    lastFeedAdLoadTime = System.currentTimeMillis()
                    adContainer?.removeAllViews()
                    ViewUtils.removeFromParent(ad.expressView)
                    adContainer?.addView(ad.expressView)
                    adContainer?.let { ViewUtils.show(it) }
                }

                // On error or render failure it retries through loadFeedAd, so the throttle above
                // decides whether a new request goes out.
                override fun onAdError() {
                    loadFeedAd()
                }

                override fun onAdRenderFail(adView: View) {
                    loadFeedAd()
                }
            })
        }
    }

    /**
     * 初始化按钮点击事件
     */
    private fun initClickListeners() {
        // The branches are checked in order: no data, no draws left today, draw in progress, a
        // draw available, or none available, which offers a video.
        luckButton.setThrottledClick {
            when {
                luckBean == null -> {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                }
                luckBean!!.todayLeftNumber <= 0 -> {
                    ToastUtil.show("次数已用完")
                }
                // Checked after the two toast cases, so those messages still show while a spin is
                // running.
                isDrawing -> return@setThrottledClick
                luckBean!!.remainNumber > 0 -> {
                    isDrawing = true
                    // The success callback first applies the returned index and counters locally,
                    // and only then starts the spin toward that index.
                    presenter.turntableDraw(activity, { getLuckBean ->
                        selectedIndex = getLuckBean.index
                        luckBean!!.apply {
                            todayLeftNumber -= 1
                            remainNumber -= 1
                            timeSlot = getLuckBean.timeSlot
                            mobileFragment = getLuckBean.mobileFragment
                            // Clamps both counters so a stale count never goes below zero.
                            if (todayLeftNumber < 0) todayLeftNumber = 0
                            if (remainNumber < 0) remainNumber = 0
                        }
                        startSpinAnimation {
                            // isDrawing is cleared only after the interstitial closes, or right
                            // away when ads are off, so taps stay blocked until the reward claim
                            // starts.
                            if (AdPreloadManager.isAdShowEnabled()) {
                                (activity as MainActivity).startInterstitial(false) {
                                    isDrawing = false
                                    presenter.drawLuck(
                                        activity,
                                        getLuckBean.receivePoint,
                                        getLuckBean.point,
                                        getLuckBean.money.toFloat(),
                                        getLuckBean.receiveMobileFragment
                                    ) {
                                        refreshLuckView()
                                        refreshLuckItems()
                                    }
                                }
                            } else {
                                isDrawing = false
                                presenter.drawLuck(
                                    activity,
                                    getLuckBean.receivePoint,
                                    getLuckBean.point,
                                    getLuckBean.money.toFloat(),
                                    getLuckBean.receiveMobileFragment
                                ) {
                                    refreshLuckView()
                                    refreshLuckItems()
                                }
                            }
                        }
                    }, {
                        isDrawing = false
                    })
                }
                else -> {
                    // Example with a limit of 10: todayLeftNumber 6 means 4 draws used, which is
                    // more than 3. If timeSlot is also above 0, the tap is ignored while the
                    // cooldown runs.
                    if (maxDailyNumber - luckBean!!.todayLeftNumber > 3 && luckBean!!.timeSlot > 0) return@setThrottledClick

                    (activity as MainActivity).startVideo {
                        // The video reward grants exactly one draw locally and repaints the label
                        // and cells.
                        luckBean!!.remainNumber = 1
                        refreshLuckView()
                        refreshLuckItems()
                        ToastUtil.show("抽奖次数已发放")
                    }
                }
            }
        }
        ivRule.setThrottledClick {
            RewardDialogHelper.showLuckRuleDialog(requireActivity())
        }
    }

    /**
     * Token and date saved at the last check. onResume compares them with current values.
     */
    private var userId = ""
    private var newDate = ""

    /**
     * 刷新转盘上方的显示视图
     */
    @SuppressLint("SetTextI18n")
    private fun refreshLuckView() {
        // Stops any running countdown first. The countdown branch below starts a new one, so
        // repeated refreshes never stack timers.
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null


        // The fragment count is shown out of 100 and also drives the progress bar, whose max is
        // 100.
        tvProgress.text =
            Html.fromHtml("<font color='#FF5656'>${luckBean?.mobileFragment}</font>/100")
        pbMotionProcess.max = 100
        pbMotionProcess.progress = luckBean!!.mobileFragment


        when {
            // Label rules: no draws left today shows the used-up text. No remaining draw with ads
            // off shows the same text. In cooldown it shows a clock, before cooldown a video
            // prompt, and otherwise the remaining count.
            luckBean!!.todayLeftNumber <= 0 -> {
                luckNum.text = "次数已用完"
                return
            }
            luckBean!!.remainNumber <= 0 -> {
                if (!AdPreloadManager.isAdShowEnabled()) {
                    luckNum.text = "次数已用完"
                    return
                }

                // 启动倒计时
                if (maxDailyNumber - luckBean!!.todayLeftNumber > 3 && luckBean!!.timeSlot > 0) {
                    luckNum.setCompoundDrawables(null, null, null, null)
                    startCountdown(luckNum)
                } else {
                    val drawable = resources.getDrawable(R.drawable.icon_luck_watch_video)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    luckNum.text = "获取次数"
                    luckNum.setCompoundDrawables(drawable, null, null, null)
                }
            }
            else -> {
                luckNum.text = "剩余${luckBean!!.remainNumber}次"
                luckNum.setCompoundDrawables(null, null, null, null)
            }
        }
        // Only reached when draws are left today and ads are enabled or draws remain, so a pending
        // auto-draw is retried after each refresh.
        if (autoClickPending) {
            triggerAutoClick()
        }
    }

    /**
     * 刷新转盘奖品项的显示内容
     */
    @SuppressLint("SetTextI18n")
    private fun refreshLuckItems() {
        // Fills the eight cells from turntableParams. If the list is missing, it stops at the
        // first cell.
        for (i in 0..luckViews.size - 1) {
            val params = turntableParams?.get(i) ?: return
            val itemView = luckViews[i]
            val tvDesItem0 = itemView.findViewById<TextView>(R.id.tv_des_item0)
            val ivIconItem0 = itemView.findViewById<ImageView>(R.id.iv_icon_item0)
            val ivLuck = itemView.findViewById<ImageView>(R.id.iv_luck)

            if (params.type == 2) {
                tvDesItem0.text = "手机碎片X${params.number}"
                ivIconItem0.setImageResource(R.drawable.icon_luck_huawei)
            } else {
                // The shown coin amount is computed by PointCalculator from the user's point and
                // startDoublePoint, so it can differ from the raw prize number.
                var points = PointCalculator.calculatePoints(
                    UserStore.getUserInfo(requireActivity()).point,
                    UserStore.getUserInfo(requireActivity()).startDoublePoint, params.number
                )
                tvDesItem0.text = "金币${points}"
                ivIconItem0.setImageResource(R.drawable.icon_luck_gold)
            }
            // Only the cell at selectedIndex keeps its highlight, which marks the last landed
            // prize.
            ivLuck.isVisible = i == selectedIndex
        }
    }

    /**
     * 开始抽奖的旋转动画
     */
    private fun startSpinAnimation(onEnd: () -> Unit) {
        // The end value is captured when the animator is built, so it uses the server index set
        // just before. Over 2000 ms, each step of the value moves the highlight one cell.
        val animator = ValueAnimator.ofInt(animStartIndex, fullLoops * 8 + selectedIndex)
            .setDuration(2000)
        // selectedIndex is overwritten on every frame, but the final frame value % 8 equals the
        // target. For example, 29 % 8 is 5.
        animator.addUpdateListener { onSpinUpdate(animator) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The next spin starts from the landed cell, so its own laps again count from
                // there.
                animStartIndex = selectedIndex
                onEnd.invoke()
            }
        })
        animator.start()
    }

    /**
     * 旋转动画更新时的逻辑
     */
    private fun onSpinUpdate(animator: ValueAnimator) {
        // Hides the previous cell, then lights value % 8. This keeps exactly one highlight during
        // the spin.
        val value = animator.animatedValue as Int

        // 隐藏上一个
        luckViews[selectedIndex].findViewById<ImageView>(R.id.iv_luck).isVisible = false

        // 显示当前的
        selectedIndex = value % 8
        luckViews[selectedIndex].findViewById<ImageView>(R.id.iv_luck).isVisible = true
    }

    // 启动倒计时
    private fun startCountdown(textView: TextView) {
        // 全局广告开关检查
        if (!AdPreloadManager.isAdShowEnabled()) {
            luckNum.text = "次数用完"
            return
        }
        // Replaces any previous timer. The task fires immediately and then every 1000 ms.
        cancelTimer()
        timer = Timer()

        val task = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread. It stops the tick when the fragment has no context.
                val ctx = context ?: return
                // Formats the current value before decrementing. For example, 125 seconds shows
                // "02:05" and then becomes 124.
                val currentSeconds = luckBean?.timeSlot  ?: 0

                var minuteStr = (currentSeconds / 60).toString()
                var secondStr = (currentSeconds % 60).toString()
                if(minuteStr.length==1){
                    minuteStr="0$minuteStr"
                }
                if(secondStr.length==1){
                    secondStr="0$secondStr"
                }
                activity?.runOnUiThread {
                    val bean = luckBean ?: return@runOnUiThread
                    // Decrementing on the UI thread keeps timeSlot changes on one thread with the
                    // click handler and refreshLuckView.
                    if (currentSeconds > 0) {
                        bean.timeSlot -= 1
                        textView.text = "${minuteStr}:${secondStr}"
                    } else {
                        val drawable = ctx.resources.getDrawable(R.drawable.icon_luck_watch_video)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        luckNum.setCompoundDrawables(drawable, null, null, null)

                        // At zero it stops the timer and refreshes. With timeSlot at 0,
                        // refreshLuckView shows the video prompt and may fire a pending auto-draw.
                        cancelTimer()
                        refreshLuckView()
                        refreshLuckItems()
                    }
                }
            }
        }
        timerTask = task

        timer?.schedule(task, 0, 1000)

    }


    // 停止计时器
    private fun cancelTimer() {
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    /**
     * Marks an auto-draw as wanted. If data is missing or a cooldown is running, the flag stays
     * set and refreshLuckView retries later.
     */
    fun triggerAutoClick() {
        autoClickPending = true
        val bean = luckBean ?: return
        if (bean.timeSlot > 0) return   // 倒计时未结束，不自动点击
        luckButton.performClick()
        // Cleared only after performClick, so a skipped attempt stays pending.
        autoClickPending = false
    }

    companion object {
        // 30 秒强制刷新间隔
        private const val FEED_AD_RELOAD_INTERVAL = 30_000L

        /**
         * Creates the fragment with an empty argument bundle. All state is loaded in onInitData
         * and onResume.
         */
        fun newInstance(): LuckFragment {
            val bundle = Bundle()
            val fragment = LuckFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
