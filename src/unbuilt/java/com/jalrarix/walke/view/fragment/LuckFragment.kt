/*
 * Runs a lucky-draw screen with eight prize cells around a draw button, a progress bar, a
 * scrolling winners line and a chance counter that can show a countdown. The prize table is parsed
 * in onCreate, and its order matches the cells collected in bindViews, so one index links data,
 * cell and highlight. LuckState comes from LuckFragmentPresenter and each load is followed by
 * refreshState then refreshLuckItems. A draw fetches a result, spins the highlight to it, may show
 * an interstitial, then shows the reward. refreshState owns the countdown Timer, which ticks on a
 * background thread and posts UI work to the main thread.
 */
package com.jalrarix.walke.view.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jallenia.biz.bean.AppConfig
import com.jallenia.manager.AdBaseManager
import com.jallenia.presenter.LuckFragmentPresenter
import com.jallenia.util.DialogHelper
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseFragment
import com.jalrarix.walke.view.weight.MyTextView
import com.happy.walker.R

import app.core.config.AdIdBean
import app.core.config.Constants
import app.core.data.model.LuckState
import app.core.data.model.SignEvent
import app.core.helper.AccountHelper
import app.core.manager.AdSwitchUtil
import app.core.manager.UserInfoManager
import app.core.util.RandomNameUtil
import app.core.util.RewardCalculator
import app.core.util.ToastUtils
import app.core.util.ViewClickHelper
import app.core.util.ViewVisibilityUtil

import org.greenrobot.eventbus.EventBus

import java.util.Random
import java.util.Timer
import java.util.TimerTask

class LuckFragment : BaseFragment() {

    private lateinit var presenter: LuckFragmentPresenter
    private lateinit var scrollView: ScrollView
    private lateinit var luckNumText: TextView
    private lateinit var ruleIcon: ImageView
    private lateinit var progressText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var exchangeButton: TextView
    private lateinit var luckPeopleText: MyTextView

    /**
     * Holds the eight prize cells in turntable order, so a cell index is also an index into
     * turntableParams.
     */
    private val luckViews: ArrayList<View> = ArrayList()
    /**
     * Cell where the last spin stopped; the next spin animates from here.
     */
    private var lastIndex = 0
    /**
     * Serves two roles: the target cell received from loadEarnInfo before a spin, and the cell
     * currently highlighted during and after it; 0 at start, so cell 0 is highlighted first.
     */
    private var luckIndex: Int = 0
    private lateinit var luckButton: View

    //广告视图是否加载完毕
    private var adLoaded = false

    //抽奖总次数，已用次数超过3次后需要倒计时
    private var maxDrawCount = 10

    /**
     * Compared in onResume to detect a user switch; kept current by onViewCreated, onResume and
     * onStop.
     */
    private var lastUserId = ""
    /**
     * Compared in setUserVisibleHint to detect an account change that needs a full reload.
     */
    private var lastAccountKey = ""

    /**
     * Guards setUserVisibleHint, which can run before onViewCreated has created the presenter.
     */
    private var initialized = false     //标记是否初始化

    private var rootView : View? = null

    private var luckState: LuckState? = null   //当前抽奖状态
    /**
     * Blocks a second draw click while a result is loading, the wheel is spinning or the reward
     * dialog is pending.
     */
    private var drawing = false       //是否正在抽奖
    /**
     * Number of full laps over the eight cells before the spin stops on the target.
     */
    private val spinCycles = 3        //抽奖动画圈数
    private var marqueeText = ""

    /**
     * Eight entries in cell order; only type (2 for shards, anything else for coins) and number
     * are read in this class.
     */
    private var turntableParams: List<AppConfig.TurntableDrawParams>? = null

    //处理倒计时
    private var countdownTimer: Timer? = null
    private var countdownTask: TimerTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //解析抽奖配置
        turntableParams = JSON.parseArray(
            "[{\"type\":1,\"number\":1000,\"weight\":0.3,\"twoWeight\":0.96},{\"type\":2,\"number\":1,\"weight\":0.3,\"twoWeight\":0},{\"type\":1,\"number\":2000,\"weight\":0.1,\"twoWeight\":0.02},{\"type\":2,\"number\":2,\"weight\":0.15,\"twoWeight\":0},{\"type\":1,\"number\":3000,\"weight\":0.05,\"twoWeight\":0.015},{\"type\":2,\"number\":5,\"weight\":0.05,\"twoWeight\":0},{\"type\":1,\"number\":4000,\"weight\":0.03,\"twoWeight\":0.01},{\"type\":2,\"number\":10,\"weight\":0.02,\"twoWeight\":0}]",
            AppConfig.TurntableDrawParams::class.java
        )
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflated view is kept and reused, so the view state and the lateinit fields bound to
        // it survive view recreation.
        if(rootView == null) rootView = inflater.inflate(R.layout.fragment_lucky,null)

        // A view can have only one parent, so a reused root still attached to its old container is
        // removed before it is returned.
        val p = rootView?.parent
        if(p != null) {
            (p as ViewGroup).removeView(rootView)
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown Timer thread so it does not keep ticking after the fragment is gone.
        cancelTimers()
    }

    override fun onResume() {
        super.onResume()

        //上次记录的和当前用户ID不同，刷新数据
        if (UserInfoManager.getUserId(MyApplication.appContext!!) != lastUserId) {
            presenter.loadRewardInfo(activity) {
                luckState = it
                refreshState()
                refreshLuckItems()
            }
        }

        lastUserId = UserInfoManager.getUserId(MyApplication.appContext!!)
    }

    override fun onStop() {
        super.onStop()

        //记录当前用户ID
        lastUserId = UserInfoManager.getUserId(MyApplication.appContext!!)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        buildMarqueeText()
        initUi()
        setupListeners()

        //控制器
        presenter = LuckFragmentPresenter(MyApplication.appContext!!)
        initialized = true

        lastUserId = UserInfoManager.getUserId(MyApplication.appContext!!)
        lastAccountKey = AccountHelper.getAccountKey()

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Runs only after onViewCreated, because the presenter and views are needed here.
        if (isVisibleToUser && initialized) {
            // An account change resets the ad flag and reloads both the draw state and the sign-in
            // info, which is broadcast as a SignEvent on EventBus.
            if (lastAccountKey != AccountHelper.getAccountKey()) {
                adLoaded = false
                loadAd()
                presenter.loadRewardInfo(activity) {
                    luckState = it
                    refreshState()
                    refreshLuckItems()
                }
                presenter.startSign(activity) {
                    val event = SignEvent()
                    event.info = it
                    EventBus.getDefault().post(event)
                }
            } else {
                // loadAd returns at once if an ad is already loaded; state is reloaded only when
                // none exists yet or a countdown is still running, so the remaining time is
                // refreshed.
                loadAd()
                val state = luckState
                if (state == null || state.countdown > 0) {
                    presenter.loadRewardInfo(activity) {
                        luckState = it
                        refreshState()
                        refreshLuckItems()
                    }
                }
            }
        }
        // Stored after the comparison so the next visibility change compares against this one.
        lastAccountKey = AccountHelper.getAccountKey()
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.scrollView)
        luckPeopleText = view.findViewById(R.id.tv_luck_people)
        ruleIcon = view.findViewById(R.id.iv_rule)
        progressText = view.findViewById(R.id.tv_progress)
        progressBar = view.findViewById(R.id.pb_motion_process)
        exchangeButton = view.findViewById(R.id.tv_duihuan)
        exchangeButton.setOnClickListener(ShardShortageListener)
        luckNumText = view.findViewById(R.id.tv_des_item8)

        // The root view is reused, so bindViews can run again on the same view; clearing keeps the
        // list at exactly eight cells.
        luckViews.clear() // 重要：防止重复
        luckViews.add(view.findViewById(R.id.rl_item0))
        luckViews.add(view.findViewById(R.id.rl_item1))
        luckViews.add(view.findViewById(R.id.rl_item2))
        luckViews.add(view.findViewById(R.id.rl_item3))
        luckViews.add(view.findViewById(R.id.rl_item4))
        luckViews.add(view.findViewById(R.id.rl_item5))
        luckViews.add(view.findViewById(R.id.rl_item6))
        luckViews.add(view.findViewById(R.id.rl_item7))

        luckButton = view.findViewById(R.id.rl_item8)

        // Container for the feed ad that loadAd fills.
        ll_ad_content = view.findViewById(R.id.ll_ad_content)
    }

    /**
     * 初始化用户可见文本，使用模拟数据替换
     *
     */
    private fun randomPrizeText(): String {

        val random = Random()
        // Picks one of the eight prize entries; a type-2 entry gives the shard message and any
        // other type gives a coin message with the raw configured number, not the value from
        // RewardCalculator.
        val index = random.nextInt(8)
        // Returns an empty line when the prize table has not been parsed.
        val luckItem = turntableParams?.get(index) ?: return ""

        return when (luckItem.type) {
            2 -> "恭喜用户" + RandomNameUtil.randomName() + "集齐手机碎片成功兑换华为P40一台"
            else -> "恭喜" + RandomNameUtil.randomName() + "获得" + luckItem.number + "金币"
        }
    }

    private fun setupListeners() {
        ViewClickHelper.setOnClick(
            luckButton,
            block = fun(_: View) {
                val state = luckState

                if (state == null) {
                    ToastUtils.show(MyApplication.appContext!!, Constants.NO_DATA_TIP)
                    return
                }
                // 没次数直接提示
                if (state.chances <= 0) {
                    ToastUtils.show(MyApplication.appContext!!, "次数已用完")
                    return
                }
                //正在抽奖，不执行
                if (drawing) return
                // 有免费抽奖
                if (state.remaining > 0) {
                    // Set before the network call so repeated taps are ignored until a callback
                    // clears it.
                    drawing = true

                    presenter.loadEarnInfo(activity, {
                        // 更新UI（启动动画）
                        luckIndex = it.index
                        // The result is applied locally and both counters are clamped at 0; the
                        // label refreshes only after the reward dialog finishes.
                        luckState!!.chances--
                        luckState!!.remaining--
                        luckState!!.countdown = it.countdown
                        luckState!!.progress = it.progress

                        if (luckState!!.chances < 0) {
                            luckState!!.chances = 0
                        }
                        if (luckState!!.remaining < 0) {
                            luckState!!.remaining = 0
                        }

                        // The reward dialog opens only after the spin ends; when ads are on, both
                        // callbacks of the interstitial lead to the same dialog, so the reward
                        // appears whether the ad closes or fails.
                        startSpinAnimation {
                            val mAdStatus = AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)
                            if (mAdStatus) {
                                AdBaseManager.getInstance().startInsertAd(AdIdBean.doubleInsert, requireActivity(),
                                    {
                                        drawing = false
                                        presenter.showReceivePoint(activity, it.rewardId, it.rewardType, it.rewardPoint.toFloat(), it.rewardExtra) {
                                            refreshState()
                                            refreshLuckItems()
                                        }
                                    }, {
                                        drawing = false
                                        presenter.showReceivePoint(activity, it.rewardId, it.rewardType, it.rewardPoint.toFloat(), it.rewardExtra) {
                                            refreshState()
                                            refreshLuckItems()
                                        }
                                    })
                            } else {
                                drawing = false
                                presenter.showReceivePoint(activity, it.rewardId, it.rewardType, it.rewardPoint.toFloat(), it.rewardExtra) {
                                    refreshState()
                                    refreshLuckItems()
                                }
                            }
                        }
                    }) {
                        // Failure callback; clearing the flag lets the user tap again.
                        drawing = false

                    }
                } else {
                    // 无免费抽奖
                    // 超过3次且倒计时未结束时不处理，否则播放视频获取次数
                    if (maxDrawCount - state.chances > 3 && state.countdown > 0) {
                        return
                    }

                    AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, requireActivity(), {
                        // 发放次数
                        luckState!!.remaining = 1
                        refreshState()
                        refreshLuckItems()
                        ToastUtils.show(MyApplication.appContext!!, "抽奖次数已发放")
                    })
                }
            })

        ViewClickHelper.setOnClick(
            ruleIcon,
            block = fun(view: View) {
                DialogHelper.showLuckRuleDialog(requireActivity())
            })
    }

    private fun buildMarqueeText() {
        val builder = StringBuffer()
        // The range 0..20 is inclusive, so the marquee has 21 messages joined by 20 gaps, with
        // none after the last.
        for (i in 0..20) {
            builder.append(randomPrizeText())
            if (i != 20) {
                builder.append("       ")
            }
        }

        marqueeText = builder.toString()
    }

    private fun initUi() {
        //抽奖按钮
        ViewVisibilityUtil.show(luckButton)
        //恭喜语播放
        luckPeopleText.text = marqueeText

        //初始化抽奖格子
        refreshLuckItems()
    }

    /**
     * 加载广告
     */
    private fun loadAd() {
        // Returns early when ads are off or a feed ad has already loaded.
        if (!AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)) return

        if (adLoaded) {
            return
        }

        // Loads only while the fragment is attached, since requireActivity would throw otherwise.
        if (isAdded && ll_ad_content != null) {
            AdBaseManager.getInstance().startAd(requireActivity(), AdIdBean.eventFeed,
                ll_ad_content!!) {
                adLoaded = true
            }
        }

        //兼容：超时后检查广告是否已加载，没加载则重试
        exchangeButton.postDelayed(
            {
                if (!adLoaded) {
                    loadAd()
                }
            }, 3000L
        )
    }

    //没有倒计时时自动点击抽奖按钮
    private fun triggerPendingDraw() {
        // Clicks the draw button only when state exists and no countdown is running.
        val state = luckState ?: return

        if (state.countdown > 0) {
            return
        }

        //执行按钮点击事件
        luckButton.performClick()
    }

    //开始倒计时
    private fun startCountdown(textView: TextView) {
        // With ads off no countdown is shown and the label just reports that chances are used up.
        if (!AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)) {
            luckNumText.text = "次数用完"
            return
        }

        //先把倒计时定时器取消
        cancelTimers()

        //创建倒计时定时器
        countdownTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                val fragment = this@LuckFragment
                val localContext = fragment.context
                // Skips the tick while the fragment has no context.
                if (localContext != null) {
                    val state = luckState
                    // Formats the value read on the timer thread; example: 125 seconds gives "2"
                    // and "5", padded to "02:05". Minutes above 99 keep all digits, so 6000 gives
                    // "100:00".
                    val num = state?.countdown ?: 0
                    var minutes = (num / 60).toString()
                    var seconds = (num % 60).toString()

                    if (minutes.length == 1) {
                        minutes = "0$minutes"
                    }
                    if (seconds.length == 1) {
                        seconds = "0$seconds"
                    }

                    //切换到主线程更新界面
                    fragment.activity?.runOnUiThread {
                        val currentState = luckState;
                        if (currentState != null) {
                            // The label shows the value from the start of the tick, then the count
                            // drops by one, so 125 shows "02:05" and leaves 124.
                            if (num > 0) {
                                currentState.countdown--
                                textView.text = "$minutes:$seconds"
                            } else {
                                //倒计时结束，显示看视频图标并刷新状态
                                val drawable = localContext.resources.
                                    getDrawable(R.drawable.icon_luck_watch_video)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                                luckNumText.setCompoundDrawables(drawable, null, null, null)

                                // 重置倒计时
                                cancelTimers()
                                // The countdown is now 0, so refreshState shows the watch-video
                                // option instead of starting another countdown.
                                refreshState()
                                refreshLuckItems()
                            }
                        }
                    }
                }
            }
        }
        countdownTask = task

        // The first tick runs at once and then every second.
        countdownTimer?.schedule(task, 0, 1000L)
    }

    /**
     * 刷新状态显示
     * remaining 免费抽奖次数
     * countdown 倒计时
     * chances 总抽奖次数
     * progress 进度 [0-100]
     */
    @SuppressLint("SetTextI18n")
    private fun refreshState() {
        // 重置倒计时
        countdownTask?.cancel()
        // Any running countdown is stopped here; only the countdown branch below starts a new one.
        countdownTask = null
        countdownTimer?.cancel()
        countdownTimer = null


        val state = luckState
        // 进度
        progressText.text = Html.fromHtml(
            "<font color='#FF5656'>" +
                    "${state?.progress}" +
                    "</font>" +
                    "/100"
        )
        progressBar.max = 100
        // Expects luckState to be set; every caller assigns it first.
        progressBar.progress = state!!.progress

        // Branch order: no chances, free draws left, ads on, ads off.
        if (state.chances <= 0) {
            // 无次数
            luckNumText.text = "次数已用完"
            return
        } else if (state.remaining > 0) {
            // 本局有免费
            luckNumText.text = "剩余" + state.remaining + "次"
            luckNumText.setCompoundDrawables(null, null, null, null)
        } else if (AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)) {
            // 显示获取次数
            if (maxDrawCount - state.chances > 3) {
                // 大于3次
                if (state.countdown > 0) {
                    luckNumText.setCompoundDrawables(
                        null, null,
                        null, null
                    )

                    // 正在倒计时
                    startCountdown(luckNumText)
                } else {
                    // 倒计时已结束，显示获取次数
                    val drawable = resources.getDrawable(R.drawable.icon_luck_watch_video)
                    drawable.setBounds(
                        0, 0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )

                    luckNumText.text = "获取次数"
                    luckNumText.setCompoundDrawables(drawable, null, null, null)
                }
            } else {
                // 小于3次不倒计时
                val drawable = resources.getDrawable(R.drawable.icon_luck_watch_video)
                drawable.setBounds(
                    0, 0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                luckNumText.text = "获取次数"
                luckNumText.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            // 关闭广告就没倒计
            luckNumText.text = "次数已用完"
        }
    }

    /**
     * 刷新抽奖格子显示
     */
    @SuppressLint("SetTextI18n")
    private fun refreshLuckItems() {
        // Each cell uses the same child ids, so findViewById inside the cell reaches that cell's
        // own label, icon and highlight.
        for (i in luckViews.indices) {
            // 获取item
            val data = turntableParams ?: return// 获取对应的数据
            val item = data[i] ?: return // 数据缺失则停止

            val view = luckViews[i]
            val desText = view.findViewById<TextView>(R.id.tv_des_item0)
            val iconView = view.findViewById<ImageView>(R.id.iv_icon_item0)
            val selectContebtView = view.findViewById<ImageView>(R.id.iv_luck)

            when (item.type) {
                2 -> {
                    desText.text = "手机碎片X" + item.number
                    iconView.setImageResource(R.drawable.icon_luck_huawei)
                }
                else -> {
                    // The coin label is computed by RewardCalculator from the user's coinBase and
                    // coinFactor and the configured number.
                    desText.text = "金币" + RewardCalculator.calculate(
                        UserInfoManager.getUserInfo(MyApplication.appContext!!).coinBase,
                        UserInfoManager.getUserInfo(MyApplication.appContext!!).coinFactor,
                        item.number
                    )
                    iconView.setImageResource(R.drawable.icon_luck_gold)
                }
            }


            // 绑定选中状态
            selectContebtView.visibility = if (i == luckIndex) View.VISIBLE else View.GONE
        }
    }

    /**
     * 启动抽奖旋转动画
     */
    private fun startSpinAnimation(onEnd: () -> Unit) {
        // Example: spinCycles 3 and target 2 give 26; starting from lastIndex 5, the values run
        // 5..26 and stop on 26 % 8 = 2. Because lastIndex is at most 7 and totalSteps at least 24,
        // every spin covers at least 17 steps.
        val totalSteps = spinCycles * 8 + luckIndex
        val animator = ValueAnimator.ofInt(lastIndex, totalSteps).apply {
            duration = 2000L
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // luckIndex must be 0..7 when the spin starts, because it indexes luckViews before
                // the first frame.
                val prevView = luckViews[luckIndex].findViewById<ImageView>(R.id.iv_luck)
                prevView.visibility = View.GONE

                luckIndex = value % 8

                val currView = luckViews[luckIndex].findViewById<ImageView>(R.id.iv_luck)
                currView.visibility = View.VISIBLE
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Saves the stop cell so the next spin starts from it, then runs the caller's
                    // follow-up.
                    lastIndex = luckIndex
                    onEnd()
                }
            })
        }

        animator.start()
    }

    private fun cancelTimers() {
        // Does the same reset as the start of refreshState; the fields are nulled so the next
        // start creates a fresh Timer.
        countdownTask?.cancel()
        countdownTask = null

        countdownTimer?.cancel()
        countdownTimer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 碎片不足监听类 绑定兑换按钮
     *
     */
    object ShardShortageListener : View.OnClickListener {
        /**
         * Always shows the shard-shortage toast; no shard count is checked.
         */
        override fun onClick(v: View?) {
            ToastUtils.show(MyApplication.appContext!!, "碎片不足")
        }
    }
}
