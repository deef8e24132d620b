/*
 * Runs an idiom-guessing quiz: it fetches a question through IdiomFragmentPresenter, draws two
 * crossing idioms in a 4×6 grid with four option buttons, submits the tapped option and redraws
 * with the question the presenter returns. Stored counts from IdiomProgressUtil drive a
 * three-stage correct-answer reward bar and a per-round remaining count. Answers are capped at 80
 * a day, and a rewarded video is required at every 20th answer. onViewCreated, onResume and
 * setUserVisibleHint reset progress and refetch when the user key or day key changes or no
 * question is loaded. A feed ad loads with a 3-second retry.
 */
package com.jalrarix.walke.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.jallenia.biz.bean.AppConfig
import com.jallenia.manager.AdBaseManager
import com.jallenia.presenter.IdiomFragmentPresenter
import com.jallenia.util.DialogHelper
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseFragment
import com.happy.walker.R
import base.app.ad.AdIdBean
import base.app.data.bean.IdiomCell
import base.app.data.bean.IdiomGuessDetail
import base.app.data.bean.SignInfoEvent
import base.app.manager.AdSwitchUtil
import base.app.manager.UserInfoManager
import base.app.util.DensityUtil
import base.app.util.LoadingUtil
import base.app.util.RewardCalculator
import base.app.util.ToastUtils
import base.app.util.ViewClickHelper
import base.app.record.DateKeyUtil
import base.app.record.IdiomProgressUtil
import base.widget.list.recycler.adapter.IdiomAdapter
import base.widget.list.recycler.adapter.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus

class IdiomFragment : BaseFragment() {
    /**
     * Inflated once and reused when the view is recreated, so bound fields and the adapter outlive
     * a destroy/create cycle.
     */
    private var rootView:View?=null

    private var ivRule: ImageView? = null
    /**
     * Checked before the ad gate, so with a step of 20 the video is asked for only at daily counts
     * 20, 40 and 60; at 80 the tap is refused.
     */
    private val dailyLimit = 80     // 每日上限题数
    /**
     * Also the figure tvTodayNum shows for a round, e.g. a daily count of 45 leaves 20 - 45 % 20 =
     * 15.
     */
    private val rewardStep = 20    // 每轮可答题数，答满后需看广告发放名额

    private var tvDes: TextView? = null


    private var tvGold: TextView? = null


    private var pbMotionProcess: ProgressBar? = null


    private var tvProgress: TextView? = null


    private var tvTodayNum: TextView? = null

    private var tvCorrectNum: TextView? = null

    private var recyclerView: RecyclerView? = null


    private var tvWord1: TextView? = null


    private var tvWord2: TextView? = null

    private var tvWord3: TextView? = null

    private var tvWord4: TextView? = null

    /**
     * Null means no question is loaded; onViewCreated and the same-day branch of
     * setUserVisibleHint fetch one only in that case.
     */
    private var currentQuestion: IdiomGuessDetail? = null

    private var adapter: IdiomAdapter? = null

    /**
     * Cleared in both the success and error callbacks of submitIdiomAnswer, so taps while a
     * request is pending only show a toast.
     */
    private var isQueryingAnswer = false // 查询答案流程的状态锁

    private var ivGold: ImageView? = null

    private var wordViews = ArrayList<TextView?>()

    /**
     * Set by the rewarded-ad callback and cleared by the next tap that passes the gate, so one
     * video lets one tap through at a multiple of 20.
     */
    private var hasWatchedAd = false // 是否已看广告发放名额
    /**
     * Keeps setUserVisibleHint, which can run before onViewCreated, from reaching the lateinit
     * presenter.
     */
    private var initialized = false
    private lateinit var presenter: IdiomFragmentPresenter
    /**
     * Set only by startAd's success callback; a day change resets it so a new ad is requested.
     */
    private var adLoaded = false // 广告加载完成标志
    private var lastUserId: String = ""
    /**
     * Overwritten at the end of every setUserVisibleHint call, visible or not.
     */
    private var lastDateKey: String = "" // 记录上次的日期标识
    /**
     * Restored from storage, incremented after each successful fetch and before each submit, and
     * passed to the presenter as the sequence number.
     */
    private var guessCount = 0 // 当前猜题次数
    /**
     * Stages stack: each successGuessNum is counted on top of the earlier ones.
     */
    private var extraRewardParams: List<AppConfig.IdiomExtraRewardParams>? = null // 额外奖励阶梯参数

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_idiom, null)
        }
        // A retained view can still be attached to the previous container, and the framework
        // throws when a view that already has a parent is added again.
        val parent = rootView!!.parent
        if (parent!=null){
            (parent as ViewGroup).removeView(rootView)
        }

        return rootView
    }


    override fun onResume() {
        super.onResume()
        val context = MyApplication.context!!
        val userId = UserInfoManager.getUserKey(context)

        // onViewCreated has already stored the key, so this fires only if the user key changed
        // while the fragment was away; progress is cleared by user id, not by key.
        if (userId != lastUserId ) {
            // 清空旧进度
            IdiomProgressUtil.resetProgress(context, UserInfoManager.getUserId(context))

            presenter.requestIdiomDetail(activity,guessCount) { detail ->
                guessCount++ // 成功获取数据后递增
                currentQuestion = detail
                showData()
            }
        }
        // 记录当前用户标识
        lastUserId = UserInfoManager.getUserKey(MyApplication.context!!)
    }
    /**
     * Recording the key here too lets a change made while stopped be seen by the next onResume.
     */
    override fun onStop() {
        super.onStop()
    // 记录当前用户标识
        lastUserId = UserInfoManager.getUserKey(MyApplication.context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initListener attaches to ivGold, which is null until bindViews runs; in the other order
        // the gold button gets no listener.
        bindViews() // 必须优先绑定 View
    initListener()
        // Three stages of 10, 20 and 30 correct answers worth 1000, 2000 and 3000 points, reached
        // at running totals 10, 30 and 60.
        extraRewardParams = JSON.parseArray("[{\"rewardPoint\":1000,\"successGuessNum\":10},{\"rewardPoint\":2000,\"successGuessNum\":20},{\"rewardPoint\":3000,\"successGuessNum\":30}]",
            AppConfig.IdiomExtraRewardParams::class.java)

        val context = MyApplication.context!!
        // Assigned after initListener, which works because presenter is read only inside the click
        // lambda; it must exist before onResume uses it.
        presenter = IdiomFragmentPresenter((context))
        initialized = true

        lastUserId = UserInfoManager.getUserKey(context) // 初始化锚点
        lastDateKey = DateKeyUtil.getTodayKey()
        guessCount = IdiomProgressUtil.getGuessCount(context)
            loadAd()
            // A retained fragment keeps its question, so a recreated view skips the reset and
            // fetch.
            if (currentQuestion == null) {
                IdiomProgressUtil.resetProgress(context, UserInfoManager.getUserId(context))
                presenter.requestIdiomDetail(activity, guessCount) { detail ->
                    guessCount++ // 成功获取数据后递增
                    currentQuestion = detail
                    showData()
                }
            }

    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && initialized) {
            // Day change: besides resetting progress and refetching, reloads the feed ad and
            // requests the daily sign-in, whose result goes out as a SignInfoEvent.
            if (lastDateKey != DateKeyUtil.getTodayKey()) {
                // 日期切换：重置进度 + 拉取新题
                adLoaded = false
                loadAd()
                val context = MyApplication.context!!
                IdiomProgressUtil.resetProgress(context, UserInfoManager.getUserId(context))
                IdiomProgressUtil.resetProgress(MyApplication.context!!, UserInfoManager.getUserId(MyApplication.context!!))
                // guessCount is not reset, so numbering continues from the earlier day.
                presenter.requestIdiomDetail(activity, guessCount) { detail ->
                    guessCount++ // 成功获取数据后递增
                    currentQuestion = detail
                    showData()
                }
                // 每日签到：请求接口 + 发送 EventBus 事件
                presenter.startSign(activity) { signInfo ->
                    val event = SignInfoEvent().apply { this.info = signInfo }
                    EventBus.getDefault().post(event)
                }
            }else{
                // Same day: loadAd returns at once if an ad already loaded, and a question is
                // fetched only if none is held.
                loadAd()
                if (currentQuestion==null){
                val context = MyApplication.context!!

                // 清空旧进度
                IdiomProgressUtil.resetProgress(context, UserInfoManager.getUserId(context))
                presenter.requestIdiomDetail(activity,guessCount) { detail ->
                    guessCount++ // 成功获取数据后递增
                    currentQuestion = detail
                    showData()
                }
}
            }
        }
        // 更新最后一次变量
        lastDateKey = DateKeyUtil.getTodayKey()
    }

    /**
     * Both callbacks of loadHomeData re-enable ivGold and dismiss the loader, so a failed load
     * does not leave the button disabled.
     */
    private fun initListener() {
            ivGold?.let {
                ViewClickHelper.setClickListener(it) {
                    ivGold?.isClickable = false

                    LoadingUtil.show(requireActivity(), "数据加载中")
                    // After the user picks a stage, the presenter plays an ad for that position,
                    // then performClick reruns this handler to refetch data and show the dialog
                    // again.
                    presenter.loadHomeData({ data ->
                        DialogHelper.showIdiomExtraRewardDialog(
                            data,
                            extraRewardParams!!, requireActivity()
                        ) { position ->
                            // 使用 Presenter 处理广告逻辑
                            presenter.watchAdForExtraReward(activity, position) {
                                // 回调：重新调用金币点击以更新视图
                                ivGold?.performClick()
                            }
                        }
                        ivGold?.isClickable = true

                        LoadingUtil.dismiss()
                    }, {

                        ivGold?.isClickable = true

                        LoadingUtil.dismiss()
                    })

                }
            }
        }

    /**
     * The switch is checked first, so a disabled feed ad never starts or schedules retries.
     */
    private fun loadAd() {
        // 通过开关控制信息流广告
        if (!AdSwitchUtil.isEnabled(MyApplication.context!!)) {
            return
        }

        if (adLoaded) return // 防止重复加载

        // 判空，防止 Fragment 销毁后执行 UI 操作
        if (isAdded && ll_ad_content != null) {
            // 启动广告展示
            AdBaseManager.getInstance().startAd(
                requireActivity(),
                AdIdBean.eventFeed,
                ll_ad_content!!
            ){
                // 成功回调
                adLoaded = true
            }
        }

        // 使用 postDelayed 确保异步加载超时处理
        ll_ad_content?.postDelayed({
            // Each call past the early returns posts one check; while no success was reported the
            // check calls loadAd again, which posts another, so retries repeat every 3000 ms until
            // success.
            if (!adLoaded) {
                // 如果 3 秒内没加载成功，重新加载
                loadAd()
            }
        }, 3000)
    }
/**
 * Redraws the stage bar, reward text and counters from stored counts; does nothing if
 * extraRewardParams is null.
 */
@SuppressLint("SetTextI18n")
private fun updateProgress() {
    // 1. 获取奖励阶梯
        extraRewardParams?.let { params ->
        val context = MyApplication.context!!
        val correctCount = IdiomProgressUtil.getCorrectCount(context, UserInfoManager.getUserId(context))
        var accumulatedSum = 0

        // 2. 判定当前答对数所处的进度阶段
        for (i in 0 until params.size) {
            val param = params[i]
            // With thresholds 10, 30, 60 and 25 correct, stage 0 is passed and stage 1 stops at 30
            // with diff 5, giving a bar of 15 of 20 and the 2000-point reward.
            accumulatedSum += param.successGuessNum // 累计当前段位所需的正确总数

            // 3. 逻辑判定：当前正确总数是否低于此阈值
            if (correctCount < accumulatedSum) {

                // 计算该阶段的差值 (例如：30 - 25 = 5)
                val diff = accumulatedSum - correctCount

                tvDes?.text = Html.fromHtml("再答对<font color='#E53A1E'>${diff}</font>题领取奖励")
                pbMotionProcess?.max = param.successGuessNum
                // Progress within the stage: successGuessNum - diff equals correctCount minus the
                // previous threshold, e.g. 12 correct shows 2/20.
                pbMotionProcess?.progress = param.successGuessNum - diff

                tvGold?.text = "+${RewardCalculator.calculate(UserInfoManager.getUserInfo(context).balance,UserInfoManager.getUserInfo(context).goldRatio, param.rewardPoint)}金币"
                tvProgress?.text = Html.fromHtml("${param.successGuessNum - diff}<font color='#7A310C'>/${param.successGuessNum}</font>")
                break
            }

            // 4. 如果这是最后一个阶段且正确数已达到，说明全部完成
            if (i == params.size - 1) {
                tvDes?.text = "恭喜您，完成任务，点击领取奖励"
                pbMotionProcess?.max = param.successGuessNum
                pbMotionProcess?.progress = param.successGuessNum

                tvGold?.text = "+${RewardCalculator.calculate(UserInfoManager.getUserInfo(context).balance,UserInfoManager.getUserInfo(context).goldRatio, param.rewardPoint)}金币"
                tvProgress?.text = Html.fromHtml("${param.successGuessNum}<font color='#7A310C'>/${param.successGuessNum}</font>")
            }
        }

        val dailyCount = IdiomProgressUtil.getDailyCount(context, UserInfoManager.getUserId(context))

        if (dailyCount == 0) {
            tvTodayNum?.text = rewardStep.toString()
        } else {
            val todayLeft = rewardStep - (dailyCount % rewardStep)
            // An exact multiple of 20 means the round is used up: 0 until a video is watched, then
            // 20; e.g. 40 shows 0, 47 shows 13.
            if (todayLeft == rewardStep) {
                if (hasWatchedAd) {
                    tvTodayNum?.text = rewardStep.toString()
                } else {
                    tvTodayNum?.text = "0"
                }
            } else {
                tvTodayNum?.text = todayLeft.toString()
            }
        }
        tvCorrectNum?.text = IdiomProgressUtil.getCorrectCount(context,UserInfoManager.getUserId(context)).toString()
    }

}

    /**
     * Builds the grid and rebinds the options only when currentQuestion is set; otherwise only
     * progress is refreshed.
     */
    private fun showData() {

            updateProgress()

            // Created once so repeated renders do not add another SpaceItemDecoration.
            if (adapter == null) {
                adapter = IdiomAdapter(R.layout.item_idiom, null)
                recyclerView?.layoutManager = GridLayoutManager(MyApplication.context!!, 6)
                recyclerView?.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(MyApplication.context!!, 4f)))
                recyclerView?.adapter = adapter
            }

            val gridItems = ArrayList<IdiomCell>()

            currentQuestion?.let {
                // 4 行 6 列的成语格子
                for (row in 0..3) {
                    for (cell in 0..5) {
                        val item = IdiomCell()
                        // Cells 1 to 4 map to character indexes 0 to 3; the answer row's cells 0
                        // and 5 are excluded by the cell % 5 check.
                        val colIndex = cell - 1

                        // With revealIndex 2 and answerIndex 1, cell 3 shows idiomTwo[0], [2], [3]
                        // in rows 0, 2, 3; row 1 shows idiomOne[0], [1], [3] in cells 1, 2, 4; the
                        // crossing cell stays hidden and unfilled.
                        if (colIndex == it.revealIndex) {
                            if (row == it.answerIndex) {
                                item.isVisible = false
                                item.isVisible = false
                                item.isFilled = false

                            } else {
                                item.isVisible = true
                                item.text = it.idiomTwo[row].toString()
                            }
                        } else if (row == it.answerIndex && cell % 5 != 0) {
                            item.isVisible = true
                            item.text = it.idiomOne[colIndex].toString()

                        } else {
                            item.isVisible = false
                        }
                        gridItems.add(item)
                    }
                }

                adapter?.D(gridItems)
                adapter?.notifyDataSetChanged()

                for (i in 0..3) {
                    val tv = wordViews[i]
                    tv?.text = it.option[i]
                    if (tv != null) {
                    // Rebound on every render so each listener captures the current question and
                    // its option index.
                    ViewClickHelper.setClickListener(tv) { _ ->
                        val context = MyApplication.context!!
                        val dailyCount = IdiomProgressUtil.getDailyCount(context, UserInfoManager.getUserId(context))
                        if (dailyCount >= dailyLimit) {
                            ToastUtils.show(context, "每日答题上限${dailyLimit}题，请0点后继续答题")
                            return@setClickListener
                        }
                        if (isQueryingAnswer) {
                            ToastUtils.show(context, "正在查询答案，请耐心等待")
                            return@setClickListener
                        }

                        val currentModule = dailyCount % rewardStep
                        // At counts 20, 40 and 60 the tap only offers the video; nothing is
                        // submitted, and the user taps again after the reward sets hasWatchedAd.
                        if (currentModule == 0 && dailyCount != 0 && !hasWatchedAd) {

                            DialogHelper.showVideoAdConfirmDialog(requireActivity()) {
                                AdBaseManager.getInstance().startRewardAd(
                                    AdIdBean.rewardVideo,
                                    requireActivity()
                                ) {
                                    hasWatchedAd = true
                                    tvTodayNum?.text = "${rewardStep}"
                                    ToastUtils.show(MyApplication.context!!, "次数已发放，请继续答题")
                                }

                            }
                            return@setClickListener
                        }
                        // Uses up the grant so the next multiple of 20 asks again.
                        hasWatchedAd = false
                        adapter?.notifyDataSetChanged()
                        // 点击后进入查询流程
                        isQueryingAnswer = true
                        guessCount++ // 题目序号递增

                        presenter.submitIdiomAnswer(
                            activity,
                            it.id,
                            it.option[i],
                            it.idiomOne,
                            it.idiomTwo,
                            guessCount,  // 传入新的序号
                            onSuccess = { nextQuestion ->


                                isQueryingAnswer = false // 流程结束，解锁
                                currentQuestion = nextQuestion
                                showData() // 重新渲染
                            },
                            onError = {
                                isQueryingAnswer = false
                            }
                        )
                    }
                    }
                }
            }

    }


    /**
     * Binds nothing if rootView is null; the later null-safe calls then do nothing.
     */
    private fun bindViews(){
        rootView?.apply {
            ivRule=findViewById(R.id.iv_rule)
            tvDes=findViewById(R.id.tv_des)

            tvGold=findViewById(R.id.tv_gold)

            pbMotionProcess=findViewById(R.id.pb_motion_process)

            tvProgress=findViewById(R.id.tv_progress)
            tvTodayNum=findViewById(R.id.tv_today_num)
            tvCorrectNum=findViewById(R.id.tv_correct_num)
            recyclerView=findViewById(R.id.recyclerview)
            tvWord1=findViewById(R.id.tv_word_1)
            tvWord2=findViewById(R.id.tv_word_2)

            tvWord3=findViewById(R.id.tv_word_3)
            tvWord4=findViewById(R.id.tv_word_4)

            // Cleared first so a repeated bind keeps exactly four entries for showData's 0..3
            // loop.
            wordViews.clear()
            wordViews.add(tvWord1)
            wordViews.add(tvWord2)
            wordViews.add(tvWord3)
            wordViews.add(tvWord4)

            ll_ad_content=findViewById(R.id.ll_ad_content)
            ivGold=findViewById(R.id.iv_gold)
        }
    }
}
