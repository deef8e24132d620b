/*
 * Runs an idiom-guessing screen: a 4 x 6 grid where two idioms cross at one blank cell, four
 * answer options, a progress bar toward tiered bonus rewards, and native feed ads. onInitData
 * wires the views and parses the reward tiers. onResume fetches a new puzzle through the presenter
 * when the token or the date has changed, or when no puzzle is held; each fetch callback stores
 * guessDetail and calls bindBoard. In bindBoard, tapping an option loads a feed ad into a
 * container on the decor view, then submits the answer whether or not the ad loaded, and the reply
 * becomes the next guessDetail. Daily and per-break counters are read from AdCacheManager, keyed
 * by user id.
 */
package com.jallenia.walke.ui.fragment

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.bean.IdiomGuessDetail
import com.jallenia.base.data.bean.IdiomItemBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.happy.walker.R
import org.greenrobot.eventbus.EventBus
import unnamed.AdCacheManager
import unnamed.AdPreloadManager
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.DateUtils.DateHelper
import unnamed.DpUtils
import unnamed.EarnGoldEvent
import unnamed.FeatureFlags
import unnamed.FragmentIdiomBinding
import unnamed.IdiomAdapter
import unnamed.IdiomPresenter
import unnamed.ItemSpacingDecoration
import unnamed.FeedAdListener
import unnamed.LoadingDialog
import unnamed.PointCalculator
import unnamed.RewardDialogHelper
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.ViewUtils
import unnamed.throttleClick

class IdiomFragment : BaseFragment<BaseViewModel<*>, FragmentIdiomBinding>() {
    private lateinit var headerImage: ImageView
    private lateinit var tipText: TextView
    private lateinit var goldText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var remainingText: TextView
    private lateinit var pointsText: TextView
    private lateinit var idiomRecycler: RecyclerView
    private lateinit var optionView1: TextView
    private lateinit var optionView2: TextView
    private lateinit var optionView3: TextView
    private lateinit var optionView4: TextView
    private lateinit var rewardButton: ImageView
    private lateinit var feedAdContainer: ViewGroup
    /**
     * In-layout slot for the page's feed ad. It is null until setupViews runs, and loadFeedAd
     * returns early while it is null.
     */
    var feedAdLayout: LinearLayout? = null
        private set
    private lateinit var presenter: IdiomPresenter
    private var adapter: IdiomAdapter? = null
    private var guessDetail: IdiomGuessDetail? = null
    private var answerItem: IdiomItemBean? = null
    /**
     * Set true once the rewarded video at an ad break has been watched, which lets taps pass that
     * break. It is cleared again when the next answer is submitted.
     */
    private var adUnlocked = false
    /**
     * Set on the first feed ad request and cleared only when onResume sees a new day. While it is
     * set, loadFeedAd lets a request through only if 30 seconds have passed since lastAdTime.
     */
    private var feedAdLoading = false
    private var lastAdTime: Long = 0
    /**
     * Seeded from AdCacheManager.getCount and sent to the presenter. It is incremented after every
     * puzzle fetch and before every submission.
     */
    private var answerCount = 0
    private var rewardParams: List<AppConfig.IdiomExtraRewardParams>? = null
    private var initialized = false
    /**
     * Token and date snapshots that onResume compares against the current values to decide whether
     * to refetch.
     */
    private var lastToken: String = ""
    private var lastDateKey: String = ""
    /**
     * True from the start of a submission until its success or failure callback. Option taps made
     * in between only show a toast.
     */
    private var queryingAnswer = false
    /**
     * Last ad loaded at answer time, passed along with the submission. On an ad error, whatever
     * value was held before, possibly null, is sent instead.
     */
    var nativeAd: GMNativeAd? = null
    private val optionViews: MutableList<TextView> = mutableListOf()

    /**
     * Number of answers between rewarded-video breaks. It is also the value the remaining counter
     * resets to.
     */
    private val adInterval = 20
    /**
     * Once today's count reaches this, option taps are rejected with a toast.
     */
    private val dailyLimit = 80

    companion object {}

    override fun getLayoutId( ): Int = R.layout.fragment_idiom

    override fun onInitData() {
        setupViews()
        bindRewardButton()
        // Fixed tier list. Each successGuessNum is a step, not a running total (see
        // updateProgress). updateProgress does nothing while this is null, and the reward button
        // dereferences it with !!.
        rewardParams = Gson().fromJson(
            "[{\"rewardPoint\":1000,\"successGuessNum\":10},{\"rewardPoint\":2000,\"successGuessNum\":20},{\"rewardPoint\":3000,\"successGuessNum\":30}]",
            object : TypeToken<List<AppConfig.IdiomExtraRewardParams>>() {}.type
        )
        // presenter is lateinit and onResume uses it, so onInitData must run before the first
        // onResume.
        presenter = IdiomPresenter()
        initialized = true
        lastToken = UserStore.getToken(requireActivity())
        lastDateKey = DateHelper.getDateString()
        answerCount = AdCacheManager.getCount(requireContext())
    }

    override fun onLazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        // A different token means a different login, so a fresh puzzle is fetched for that user.
        val tokenChanged = UserStore.getToken(requireContext()) != lastToken
        if(tokenChanged){
            AdCacheManager.resetCount(requireContext(),UserStore.getUserId(requireContext()))
            presenter.getIdiomDetail(activity, answerCount) { detail ->
                answerCount++
                guessDetail = detail
                bindBoard()
            }
        }

        // Stored after the check so the next resume compares against the current login.
        lastToken = UserStore.getToken(requireContext())

        // lastDateKey holds the date string from the previous resume. A changed date means a new
        // day, so the board, sign-in and feature flags are refreshed.
        if (lastDateKey != DateHelper.getDateString()) {
            // Clearing the flag bypasses the 30-second throttle, so the new day's ad is requested
            // at once.
            feedAdLoading = false
            loadFeedAd()
            AdCacheManager.resetCount(requireContext(),UserStore.getUserId(requireContext()))
            AdCacheManager.resetCount(requireContext(),UserStore.getUserId(requireContext()))
            presenter.getIdiomDetail(activity, answerCount) { detail ->
                answerCount++
                guessDetail = detail
                bindBoard()
            }
            presenter.startSign(activity) { earnGold ->
                EventBus.getDefault().post(EarnGoldEvent().also { event -> event.earnGoldBean = earnGold })
            }
            FeatureFlags.refresh()
        }else{
            loadFeedAd()
            // Fetches only when no puzzle is held, so returning from another screen keeps the
            // current board.
            if(guessDetail == null){
                AdCacheManager.resetCount(requireContext(),UserStore.getUserId(requireContext()))
                presenter.getIdiomDetail(activity, answerCount) { detail ->
                    answerCount++
                    guessDetail = detail
                    bindBoard()
                }
            }
        }
        // Recorded after every branch, so a date change triggers the new-day refresh only once.
        lastDateKey = DateHelper.getDateString()
    }

    override fun onStop() {
        super.onStop()
        // Taking the snapshot at stop means a login change made on another screen is caught by the
        // next onResume.
        lastToken = UserStore.getToken(requireContext())
    }

    /**
     * Trace: on the first call feedAdLoading is false, so it skips the throttle and requests. On
     * an error retry, lastAdTime is still 0, so the check passes, lastAdTime is set to now, and
     * one retry goes out. A further error within 30 s returns at the time check.
     */
    private fun loadFeedAd() {
        if (!AdPreloadManager.isAdShowEnabled()) return
        if (feedAdLoading) {
            if (System.currentTimeMillis() - lastAdTime < 30 * 1000) {
                return
            }
            lastAdTime = System.currentTimeMillis()
        }
        // The activity cast and the ad callbacks below need an attached fragment and an existing
        // slot.
        if ( !this.isAdded  || feedAdLayout == null) return
        feedAdLoading = true
        (activity as BaseActivity<*, *>).loadFeedAd(
            feedAdLayout!!,
            "",false, object : FeedAdListener {
                override fun onAdLoaded(ad: GMNativeAd) {
                    lastAdTime = System.currentTimeMillis()
                    // The slot is emptied and expressView detached from any earlier parent,
                    // because a View can have only one parent and addView throws if it already has
                    // one.
                    feedAdLayout?.removeAllViews()
                    ViewUtils.removeFromParent(ad.expressView)
                    feedAdLayout?.addView(ad.expressView);
                    feedAdLayout?.let { ViewUtils.show(it) }
                }

                override fun onAdError() {
                    // The retry passes through the throttle at the top, which limits how often it
                    // reaches the network.
                    loadFeedAd()
                }

                override fun onAdRenderFail(view: View) {
                    loadFeedAd()
                }

            })
    }

    private fun setupViews() {

        // Off-layout FrameLayout, 348dp wide, attached to the activity's decor view. It holds the
        // ad loaded at answer time and is separate from feedAdLayout.
        feedAdContainer = FrameLayout(requireContext())
        val layoutParams = FrameLayout.LayoutParams(
            DpUtils.toPx(requireContext(), 348.0f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val rootView: ViewGroup = (activity as BaseActivity<*, *>).window.decorView as ViewGroup
        rootView.addView(feedAdContainer, layoutParams)

        headerImage = mDataBinding.ivHeader
        tipText = mDataBinding.tvTip
        goldText = mDataBinding.tvGold
        progressBar = mDataBinding.pbProgress
        progressText = mDataBinding.tvProgress
        remainingText = mDataBinding.tvRemaining
        pointsText = mDataBinding.tvPoints
        idiomRecycler = mDataBinding.rvIdiom
        optionView1 = mDataBinding.tvOption1
        optionView2 = mDataBinding.tvOption2
        optionView3 = mDataBinding.tvOption3
        optionView4 = mDataBinding.tvOption4

        // Clearing first prevents duplicates if this runs again. The order fixes index i to
        // detail.option[i].
        optionViews.clear()
        optionViews.add(optionView1)
        optionViews.add(optionView2)
        optionViews.add(optionView3)
        optionViews.add(optionView4)

        feedAdLayout = mDataBinding.llFeedAd
        rewardButton = mDataBinding.btnReward
    }

    /**
     * Rebuilds the board from guessDetail. It is called after each fetch and after each submission
     * reply.
     */
    private fun bindBoard() {
        updateProgress()

        // The adapter, layout manager and decoration are set up once; repeating addItemDecoration
        // on later calls would stack the spacing.
        if (adapter == null) {
            adapter = IdiomAdapter(R.layout.item_idiom, null)
            idiomRecycler.layoutManager = GridLayoutManager(requireContext(), 6)
            idiomRecycler.addItemDecoration(
                ItemSpacingDecoration(
                    DpUtils.toPx(
                        requireContext(),
                        4f
                    )
                )
            )
            idiomRecycler.adapter = adapter
        }

        // A new list is built each call, and answerItem is reassigned to the current blank cell.
        val list: MutableList<IdiomItemBean> = ArrayList()
        guessDetail?.let { detail ->
            // 4 x 6 grid: idiom one runs across the answer row, idiom two down the answer column
            for (row in 0..3) {
                for (column in 0..5) {
                    val idiomItemBean = IdiomItemBean()
                    // (column - 1) equals idiomOneAnswerPosition, so columns 1..4 map to
                    // positions 0..3 and columns 0 and 5 stay empty. With idiomOneAnswerPosition =
                    // 2 and idiomTwoAnswerPosition = 1, cell (row 1, column 3) is the blank answer
                    // cell and rows 0, 2 and 3 of column 3 show idiomTwo[0], [2] and [3]. Both
                    // idioms need at least four characters.
                    if ((column - 1) == detail.idiomOneAnswerPosition) {
                        if (row == detail.idiomTwoAnswerPosition) {
                            idiomItemBean.isShowWorld = false
                            idiomItemBean.isAnswer = false
                            answerItem = idiomItemBean
                        } else {
                            idiomItemBean.isShowWorld = true
                            idiomItemBean.world = detail.idiomTwo[row].toString()
                        }
                    } else if (row == detail.idiomTwoAnswerPosition && column % 5 != 0) {
                        idiomItemBean.isShowWorld = true
                        idiomItemBean.world = detail.idiomOne[column - 1].toString()
                    } else {
                        idiomItemBean.isShowWorld = false
                    }
                    list.add(idiomItemBean)
                }
            }
            adapter?.setList(list)
            adapter?.notifyDataSetChanged()

            // Click handlers are set again on every bind, capturing the current detail and
            // optionIndex. detail.option needs at least four entries.
            for (optionIndex in 0..3) {
                val optionView = optionViews[optionIndex]
                optionView.text = detail.option[optionIndex]
                optionViews[optionIndex].throttleClick {
                    // Gates are checked in order: daily limit, then a pending submission, then an
                    // ad break.
                    val todayCount = AdCacheManager.getTodayCount(requireContext(), UserStore.getUserId(requireContext()))
                    if (todayCount >= dailyLimit) {
                        ToastUtil.show("每日答题上限${dailyLimit}题，请0点后继续答题")
                        return@throttleClick
                    }
                    if (queryingAnswer) {
                        ToastUtil.show("正在查询答案，请耐心等待")
                        return@throttleClick
                    }
                    // With adInterval 20 and todayCount 20, 40 or 60, the rewarded-video dialog
                    // blocks the tap until adUnlocked is set. A todayCount of 0 never triggers it.
                    if (todayCount % adInterval == 0 && todayCount != 0 && !adUnlocked) {
                        RewardDialogHelper.showRewardVideoDialog(requireActivity(), {
                            (activity as BaseActivity<*, *>).startVideo {
                                adUnlocked = true
                                remainingText.text = adInterval.toString()
                                ToastUtil.show("次数已发放，请继续答题")
                            }
                        })
                        return@throttleClick
                    }
                    // The submission waits for the ad request to finish. The loaded path and the
                    // error path submit the same answer, and only the nativeAd sent differs.
                    LoadingDialog.show(activity, "提交答案中")
                    (activity as BaseActivity<*, *>).loadFeedAd(feedAdContainer,"",false, object : FeedAdListener {
                        override fun onAdLoaded(ad: GMNativeAd) {
                            LoadingDialog.dismiss()
                            nativeAd = ad

                            adUnlocked = false

                            // The flag is set before the request, so taps made while the presenter
                            // is working only show a toast.
                            adapter?.notifyDataSetChanged()
                            queryingAnswer = true
                            answerCount++
                            presenter.submitIdiomDetail(activity, detail.id, detail.option[optionIndex], detail.idiomOne, detail.idiomTwo, answerCount, nativeAd ,{ value ->
                                queryingAnswer = false
                                guessDetail = value
                                bindBoard()
                            }, {
                                queryingAnswer = false
                            })
                        }

                        override fun onAdError() {
                            LoadingDialog.dismiss()
                            adUnlocked = false

                            adapter?.notifyDataSetChanged()
                            queryingAnswer = true
                            answerCount++
                            presenter.submitIdiomDetail(activity, detail.id, detail.option[optionIndex], detail.idiomOne, detail.idiomTwo, answerCount, nativeAd ,{ value ->
                                queryingAnswer = false
                                guessDetail = value
                                bindBoard()
                            }, {
                                queryingAnswer = false
                            })
                        }

                        // A render failure is handled exactly like a load error, so the answer is
                        // still submitted.
                        override fun onAdRenderFail(view: View) = onAdError()
                    })
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        rewardParams?.let { params ->
            val answeredCount = AdCacheManager.getAnswerCount(requireContext(), UserStore.getUserId(requireContext()))
            var sum = 0
            for (i in params.indices) {
                val extraRewardParamsDTO = params[i]
                // Tier thresholds are cumulative: with steps 10, 20 and 30 they fall at 10, 30 and
                // 60 total answers. With answeredCount = 15 the second tier matches: 15 more are
                // needed, the bar max is 20, the progress is 5 and the text reads "5/20".
                if (answeredCount < extraRewardParamsDTO.successGuessNum + sum) {
                    tipText.text = Html.fromHtml("再答对<font color='#E53A1E'>" + ((sum + extraRewardParamsDTO.successGuessNum) - answeredCount)+"</font>题领取奖励")
                    progressBar.max = extraRewardParamsDTO.successGuessNum
                    progressBar.progress = extraRewardParamsDTO.successGuessNum - ((sum + extraRewardParamsDTO.successGuessNum) - answeredCount)
                    goldText.text = "+" + PointCalculator.calculatePoints(UserStore.getUserInfo(requireContext()).point,UserStore.getUserInfo(requireContext()).startDoublePoint,extraRewardParamsDTO.rewardPoint ) + "金币"
                    progressText.text = Html.fromHtml((extraRewardParamsDTO.successGuessNum - ((sum + extraRewardParamsDTO.successGuessNum) - answeredCount)).toString() + "<font color='#7A310C'>" + "/" + extraRewardParamsDTO.successGuessNum+"</font>")
                    break
                } else if (i == params.size - 1) {
                    tipText.text = "恭喜您，完成任务，点击领取奖励"
                    progressBar.max = extraRewardParamsDTO.successGuessNum
                    progressBar.progress = extraRewardParamsDTO.successGuessNum
                    goldText.text = "+" + PointCalculator.calculatePoints(UserStore.getUserInfo(requireContext()).point,UserStore.getUserInfo(requireContext()).startDoublePoint,extraRewardParamsDTO.rewardPoint) + "金币"
                    progressText.text = Html.fromHtml(extraRewardParamsDTO.successGuessNum.toString() + "<font color='#7A310C'>" + "/" + extraRewardParamsDTO.successGuessNum+"</font>")
                }
                sum += extraRewardParamsDTO.successGuessNum
            }

            // Example: todayCount 7 gives remaining 13. A todayCount of 40 gives remaining 20,
            // which shows "0" until the video unlocks the break and "20" after. A todayCount of 0
            // shows "20".
            val todayCount = AdCacheManager.getTodayCount(requireContext(), UserStore.getUserId(requireContext()))
            if (todayCount == 0) {
                remainingText.text = adInterval.toString()
            } else {
                val remaining = adInterval - (todayCount % adInterval)
                if (remaining == adInterval) {
                    if (adUnlocked) {
                        remainingText.text = adInterval.toString()
                    } else {
                        remainingText.text = "0"
                    }
                } else {
                    remainingText.text = remaining.toString()
                }
            }
            // Shows the raw answer count from AdCacheManager, the same value used above for tier
            // progress.
            pointsText.text = AdCacheManager.getAnswerCount(requireContext(), UserStore.getUserId(requireContext())).toString()
        }
    }

    private fun bindRewardButton() {
        rewardButton.throttleClick {
            // The button is disabled while reward detail loads, and both callbacks re-enable it
            // and dismiss the loading dialog. rewardParams!! depends on the parse done in
            // onInitData.
            rewardButton.isClickable = false
            LoadingDialog.show(requireActivity(), "数据加载中")
            presenter.getRewardDetail(
                { rewardDetail ->
                    RewardDialogHelper.showIdiomExtraRewardDialog(
                        rewardDetail,
                        rewardParams!!,
                        requireActivity(),
                        { position ->
                            presenter.receiveExtraReward(activity, position) {
                                // After a tier is claimed, this fires the button's click handling
                                // again, which reloads the reward detail and reopens the dialog
                                // with fresh state.
                                rewardButton.performClick()
                            }
                        }
                    )
                    rewardButton.isClickable = true
                    LoadingDialog.dismiss() },
                {
                rewardButton.isClickable = true
                    LoadingDialog.dismiss() }
            )
        }
    }

}
