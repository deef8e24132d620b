/*
 * Shows the gold-earning screen: a seven-day sign-in strip, newbie tasks, daily tasks, timed sport
 * tasks and a native feed ad, all drawn from one EarnGoldBean. The bean arrives through the
 * EarnView callback updateEarnGold or through an EarnGoldEvent on the EventBus. Each arrival goes
 * through refreshEarnInfo, which redraws the sign strip, rebuilds the task rows and refreshes the
 * gold and money totals from UserStore. Task buttons call EarnPresenter and, in the callbacks they
 * pass to it, change the bean's task objects in place and call updateTaskViews to rebuild the rows
 * from them. onResume compares stored account and date keys with the current ones to choose a full
 * reload, a new sign-in or a light refresh, so onInitData must already have created the presenter
 * and set those keys.
 */
package com.jallenia.walke.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.ShareData
import com.jallenia.walke.ui.activity.PhoneLoginActivity
import com.jallenia.walke.ui.activity.WithDrawActivity
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.wxapi.WechatApi
import com.happy.walker.R
import java.util.UUID
import kotlin.math.min
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdPreloadManager
import unnamed.AppContext
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.DateUtils
import unnamed.EarnGoldEvent
import unnamed.EarnPresenter
import unnamed.EarnView
import unnamed.FeatureFlags
import unnamed.FeedAdListener
import unnamed.FragmentEarnGoldBinding
import unnamed.JtaskType
import unnamed.PackageUtils
import unnamed.PointCalculator
import unnamed.RewardDialogHelper
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.ViewUtils
import unnamed.clearClaimEffect
import unnamed.click
import unnamed.hide
import unnamed.showClaimEffect

/**
 * Implements EarnView so EarnPresenter, built with this fragment in onInitData, can hand fetched
 * data back through updateEarnGold.
 */
class EarnGoldFragment : BaseFragment<BaseViewModel<*>, FragmentEarnGoldBinding>(),
    EarnView {
    companion object Factory {
        /**
         * Attaches an empty Bundle as arguments, so the fragment reads no creation parameters.
         */
        fun create(): EarnGoldFragment {
            val args = Bundle()
            val fragment = EarnGoldFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in onInitData. onResume and every task button use it, and because it is lateinit,
     * reaching them before onInitData throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: EarnPresenter

    private var refreshCount = 0
    /**
     * Set to true by the checkAccessNewInvite callback in onResume. Cleared after the invite
     * reward is claimed or when the account changes. While it is true, the invite daily task is
     * drawn in its claim state.
     */
    private var requesting: Boolean = false

    private var adLoaded = false // 是否加载过原生广告
    /**
     * Time of the last feed-ad request or load, used by loadFeedAd to enforce a 30-second gap once
     * adLoaded is true.
     */
    private var lastAdTime: Long = 0L

    /**
     * Stays null until the presenter or an EarnGoldEvent delivers data. refreshEarnInfo returns
     * early on null, but updateSignViews and updateTaskViews dereference it with !!, so they may
     * only run after a bean is set.
     */
    private var earnGoldBean: EarnGoldBean? = null
    /**
     * Filled by initViews in day order, so index i is day i+1 and pairs with rewardValues[i] in
     * updateSignViews.
     */
    private var signViews = arrayListOf<View>()


    private var dataInitialized = false
    /**
     * Account id last seen. onResume compares it with the current id to detect an account switch
     * and then refetches all data.
     */
    private var lastAccountKey = ""
    /**
     * Date string last seen. When onResume finds a different date, it reloads the ad, starts a new
     * sign-in and refreshes feature flags.
     */
    private var lastDateKey = ""

    private var rewardPending = false
    private var sessionId = UUID.randomUUID().toString()

    private var headerImage1: ImageView? = null
    private var headerImage2: ImageView? = null
    private var headerImage3: ImageView? = null

    private var scrollView: ScrollView? = null

    private lateinit var motionLayout: LinearLayout
    private lateinit var motionTextView: TextView

    // 7 天签到的金币数
    private val rewardValues = arrayOf(
        666, 888, 1888, 2888, 3888, 5888, 8888
    )

    // 顶部 ： 总金币
    private lateinit var totalGoldText: TextView
    private lateinit var moneyText: TextView
    private lateinit var withdrawIcon: ImageView
    // 签到 ：
    private lateinit var signLayout: LinearLayout
    private lateinit var totalSignDayText: TextView
    private lateinit var signItem1: View
    private lateinit var signItem2: View
    private lateinit var signItem3: View
    private lateinit var signItem4: View
    private lateinit var signItem5: View
    private lateinit var signItem6: View
    private lateinit var signItem7: View
    // 数据详情 ：
    private lateinit var dataDetailLayout: RelativeLayout

    // 日常任务
    private lateinit var taskLayout: LinearLayout
    // 新手任务
    private lateinit var newbieTaskLayout: LinearLayout
    private lateinit var topLayout: RelativeLayout
    private lateinit var dayTaskLayout: LinearLayout

    // 广告列
    private lateinit var adContentLayout: LinearLayout

    /**
     * Requests a native feed ad from MainActivity into adContentLayout when ads are enabled. The
     * first call always loads. Later calls load only if 30 seconds have passed since lastAdTime.
     * Example: the first load fails, and the retry sees lastAdTime at 0, passes the gap check and
     * sets lastAdTime to now. A second failure then returns at the check, so failures retry at
     * most once per 30-second window.
     */
    private fun loadFeedAd():Unit{
        if (AdPreloadManager.isAdShowEnabled().not()){
            return
        }
        // 已加载过广告时，30 秒内不重复加载
        if (this.adLoaded){
            val currentTimeMillis = System.currentTimeMillis() - lastAdTime
            val intervalTime = 30*1000
            if (currentTimeMillis < intervalTime){
                return
            }
            lastAdTime = System.currentTimeMillis()
        }
        // The MainActivity cast assumes that activity hosts this fragment. isAdded guarantees the
        // activity is attached, so it is non-null here.
        if (isAdded){
            adLoaded = true
            (activity as MainActivity).loadFeedAd(adContentLayout, needClose = false, listener = object : FeedAdListener {
                // The express view is first detached from any earlier parent, because adding a
                // View that already has a parent throws IllegalStateException. Clearing the
                // container first keeps only one ad shown.
                override fun onAdLoaded(ad: GMNativeAd) {
                    lastAdTime = System.currentTimeMillis()
                    adContentLayout.removeAllViews()
                    ViewUtils.removeFromParent(ad.expressView)
                    adContentLayout.addView(ad.expressView)
                    ViewUtils.show(adContentLayout)
                }

                // Both failure callbacks retry by calling loadFeedAd again, so each retry passes
                // through the same 30-second throttle.
                override fun onAdRenderFail(view: View) {
                    loadFeedAd()
                }

                override fun onAdError() {
                    loadFeedAd()
                }
            })
        }
    }


    /**
     * Binds the views, creates the presenter, and records the current account and date. Because of
     * this, an onResume that follows sees matching keys and skips the reload and sign-in branches.
     */
    override fun onInitData() {
        initViews()
        initHeader()

        presenter = EarnPresenter(this)


        dataInitialized = true
        lastAccountKey = UserStore.getUserId(AppContext.get())
        lastDateKey = DateUtils.DateHelper.getDateString()
    }

    /**
     * Caches the binding's views in fields. signViews is cleared before being refilled, so running
     * this again does not duplicate sign items. The daily-task container starts hidden.
     */
    private fun initViews() { // 视图进行初始化
        headerImage1 = mDataBinding.ivHeader1
        headerImage2 = mDataBinding.ivHeader2
        headerImage3 = mDataBinding.ivHeader3
        scrollView = mDataBinding.scrollView


        totalGoldText = mDataBinding.tvTotalGold
        moneyText = mDataBinding.tvMoney
        withdrawIcon = mDataBinding.ivWithdraw

        dayTaskLayout = mDataBinding.llDayTask.apply {
            visibility = View.GONE
        }

        signLayout = mDataBinding.llSign
        totalSignDayText = mDataBinding.tvTotalSignDay

        signItem1 = mDataBinding.signItem1
        signItem2 = mDataBinding.signItem2
        signItem3 = mDataBinding.signItem3
        signItem4 = mDataBinding.signItem4
        signItem5 = mDataBinding.signItem5
        signItem6 = mDataBinding.signItem6
        signItem7 = mDataBinding.signItem7

        topLayout = mDataBinding.rlTop
        signViews.clear()
        signViews.add(signItem1)
        signViews.add(signItem2)
        signViews.add(signItem3)
        signViews.add(signItem4)
        signViews.add(signItem5)
        signViews.add(signItem6)
        signViews.add(signItem7)

        motionLayout = mDataBinding.llMotion
        motionTextView = mDataBinding.llMotionText

        dataDetailLayout = mDataBinding.rlDataDetail

        taskLayout = mDataBinding.llTask
        newbieTaskLayout = mDataBinding.llTaskNew

        adContentLayout = mDataBinding.llAdContent

        withdrawIcon.visibility = View.VISIBLE
        withdrawIcon.click{
            startActivity(Intent(activity,WithDrawActivity::class.java))
        }

        // The motion label follows the ad switch, matching updateTaskViews, which builds sport
        // rows only when ads are enabled.
        motionTextView.visibility = if (AdPreloadManager.isAdShowEnabled()) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun refreshEarnInfo() { // 刷新页面信息
        // Nothing is drawn until a bean exists. The sign strip is drawn before the task rows, and
        // the totals are read from UserStore each time, not from the bean.
        earnGoldBean ?: return
        updateSignViews() // 更新签到界面
        updateTaskViews() // 更新任务视图内容
        totalGoldText.text = UserStore.getUserInfo(AppContext.get()).point.toString()
        moneyText.text = "≈"+UserStore.getUserInfo(AppContext.get()).money+"元"
    }

    private fun launchWechatLogin() { // 未绑定微信时发起微信登录
        WechatApi().login("earn")
    }

    /**
     * A null bean is stored as is, and refreshEarnInfo then returns without touching the views, so
     * the earlier drawing stays on screen.
     */
    override fun updateEarnGold(bean: EarnGoldBean?) {
        earnGoldBean = bean
        refreshEarnInfo()
    }


    /**
     * Formats timeSlot as a zero-padded mm:ss; for example, 75 shows 01:15. While time remains, it
     * schedules the next tick in one second. At zero it sets status 2, so later rebuilds by
     * addMotionRow also draw the claim button.
     */
    private fun updateMotionCountdown(list: EarnGoldBean.SportsClockInList, tv: TextView) {
        val totalSeconds = list.timeSlot
        var minutes = (totalSeconds / 60).toString()
        var seconds = (totalSeconds % 60).toString()
        if (minutes.length == 1) {
            minutes = "0$minutes"
        }
        if (seconds.length == 1) {
            seconds = "0$seconds"
        }
        if (totalSeconds > 0) {
            tv.setBackgroundResource(R.drawable.bg_earn_gold_gray)
            tv.text = "$minutes:$seconds"
            // postDelayed runs the tick on the main thread through the view's handler. Each tick
            // schedules the next, and the chain stops only when timeSlot reaches 0.
            tv.postDelayed({
                tickMotionCountdown(list,this,tv)
            }, 1000)
        } else {
            list.status = 2
            tv.text = "立即领取"
            tv.showClaimEffect()
            tv.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
        }
    }

    /**
     * As in the daily-task countdown, the decrement happens here, before the redraw. So a
     * timeSlot of 1 shows 01, then switches to the claim state.
     */
    private fun tickMotionCountdown(sportTask: EarnGoldBean.SportsClockInList, fragment: EarnGoldFragment, textView: TextView) {
        sportTask.timeSlot--
        fragment.updateMotionCountdown(sportTask,textView)
    }

    private fun initHeader() {
    }


    /**
     * Inflates one daily-task row and appends it to taskLayout. Type 2 is the video task and type
     * 3 the invite task. Other types are still added and wired for clicks, but hidden. The
     * button's reward text comes from PointCalculator, which scales the task's base points using
     * the user's point and startDoublePoint.
     */
    @SuppressLint("SetTextI18n")
    private fun addDayTaskRow(list: EarnGoldBean.PointDailyTaskList, hasLine:Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_task, null)
        val ivTaskIcon = view.findViewById<ImageView>(R.id.iv_task_icon)
        val tvTaskTitle = view.findViewById<TextView>(R.id.tv_task_title)
        val tvTaskDes = view.findViewById<TextView>(R.id.tv_task_des)
        val tvTaskButton = view.findViewById<TextView>(R.id.tv_task_button)
        val pbMotionProcess = view.findViewById<ProgressBar>(R.id.pb_motion_process)
        val tvMotionProcess = view.findViewById<TextView>(R.id.tv_motion_process)
        val llPb = view.findViewById<LinearLayout>(R.id.ll_pb)
        // The progress block shows for types 2 and 4, but type 4 falls to the hidden branch below,
        // so in practice only video rows display it.
        if (list.type == 2 || list.type == 4){
            llPb.visibility = View.VISIBLE
        }else{
            llPb.visibility = View.GONE
        }

        val line = view.findViewById<View>(R.id.line)
        line.visibility = if(hasLine) View.VISIBLE else View.INVISIBLE

        when (list.type) {
            2 -> { // 看视频
                ivTaskIcon.setImageResource(R.drawable.icon_earn_gold_video)
                tvTaskTitle.text = "看视频赚金币"
                tvTaskDes.text = "安全保障，赚得更安心"

                // Video task states in priority order are finished, counting down and earnable. A
                // pending timeSlot starts a self-repeating countdown on this button.
                if (list.completeNumber >= list.total) {
                    tvTaskButton.clearClaimEffect()
                    tvTaskButton.text = "已完成"
                    tvTaskButton.setTextColor(AppContext.get().resources.getColor(R.color.c999999))
                    tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_gray)

                } else if (list.timeSlot > 0) {
                    updateDayTaskCountdown(list, tvTaskButton)
                    tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                } else {
                    val money = PointCalculator.calculatePoints(
                        UserStore.getUserInfo(AppContext.get()).point,
                        UserStore.getUserInfo(AppContext.get()).startDoublePoint,
                        list.point
                    )
                    tvTaskButton.text = "赚${money}金币"
                    tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }
                line.visibility = View.VISIBLE

            }

            3 -> { // 邀请好友
                ivTaskIcon.setImageResource(R.drawable.icon_earn_gold_friend)
                tvTaskTitle.text = "邀请赚金币"
                tvTaskDes.text = "好友填写您的邀请码并提现"
                // The invite row switches to claim mode only while requesting is set. Setting
                // access to 1 here is what dayTaskClick checks to claim instead of share.
                if (requesting) {
                    tvTaskButton.showClaimEffect()
                    list.access = 1
                    tvTaskButton.text = "立即领取"
                    tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
                } else {
                    tvTaskButton.clearClaimEffect()
                    val money = PointCalculator.calculatePoints(
                        UserStore.getUserInfo(AppContext.get()).point,
                        UserStore.getUserInfo(AppContext.get()).startDoublePoint,
                        list.point
                    )
                    tvTaskButton.text = "赚${money}金币"
                    tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }
                line.visibility = View.VISIBLE
            }

            else -> view.didntHaveData()
        }
        // Progress values are applied for every row, including the types that keep the progress
        // block hidden.
        progressBarSetup(pbMotionProcess,list,tvMotionProcess)
        tvTaskButton.click {
            dayTaskClick(list)
        }
        taskLayout.addView(view)
    }

    private fun View.didntHaveData() {
        this.visibility = View.GONE
    }

    private fun progressBarSetup(pbMotionProcess: ProgressBar, list: EarnGoldBean.PointDailyTaskList,tvMotionProcess: TextView) {
        pbMotionProcess.max = list.total
        pbMotionProcess.progress = list.completeNumber
        tvMotionProcess.text = "${list.completeNumber}/${list.total}"
    }

    /**
     * Routes a daily-task tap. A video tap only requests the reward when the task is unfinished
     * and its countdown has ended. An invite tap claims when access is 1 and otherwise opens a
     * WeChat share. Each success callback changes the task object in place and then rebuilds all
     * rows.
     */
    private fun dayTaskClick(list: EarnGoldBean.PointDailyTaskList) {
        when(list.type){
            2 -> {
                if (list.completeNumber< list.total){
                    if (list.timeSlot <=0){
                        presenter.receiveTaskPoint(activity, "/point/receiveVideoPoint", withVideo = true) {
                            list.completeNumber ++
                            updateTaskViews()
                        }
                    }
                }
            }
            3 -> {
                if (list.access == 1){
                    presenter.receiveTaskPoint(activity, "/point/receiveOtherWithdrawPoint", withVideo = true) {
                        requesting = false
                        list.access = 0
                        updateTaskViews()
                    }
                }else{
                    // 分享邀请
                    val api = WechatApi()
                    // The share title and link are built from the running package name through
                    // PackageUtils, so every app built from this code shares its own name and
                    // link.
                    val shareData = ShareData().apply {
                        img_url = ""
                        description = "每天走几步就能挣钱，健康收益两不误"
                        title = "我在${PackageUtils.getAppName(AppContext.get().packageName)}App每天挣几十，你也一起来赚零花钱吧!"
                        url = PackageUtils.getShareUrl(AppContext.get().packageName)
                    }
                    api.share(false,shareData)
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDayTaskCountdown(list: EarnGoldBean.PointDailyTaskList, tvTaskButton: TextView) {
        val totalSeconds = list.timeSlot
        var minutes = (totalSeconds / 60).toString()
        var seconds = (totalSeconds % 60).toString()
        if (minutes.length == 1) {
            minutes = "0${minutes}"
        }
        if (seconds.length == 1) {
            seconds = "0${seconds}"
        }
        tvTaskButton.text = "$minutes:$seconds"
        if (totalSeconds > 0) {
            tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_gray)
            tvTaskButton.postDelayed({
                tickDayTaskCountdown(this,list,tvTaskButton)
            }, 1000)
        } else {
            val money = PointCalculator.calculatePoints(
                UserStore.getUserInfo(AppContext.get()).point,
                UserStore.getUserInfo(AppContext.get()).startDoublePoint,
                list.point
            )
            tvTaskButton.text = "赚${money}金币"
            tvTaskButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
        }
    }

    /**
     * Decrements before redrawing, so a timeSlot of 1 shows 00:00 only for an instant before the
     * earn text replaces it.
     */
    private fun tickDayTaskCountdown(fragment: EarnGoldFragment, list: EarnGoldBean.PointDailyTaskList, tvTaskButton: TextView) {
        list.timeSlot--
        fragment.updateDayTaskCountdown(list,tvTaskButton)
    }

    /**
     * Builds one newbie-task row. isComplete 0 shows the reward to earn, and any other value shows
     * the claim button. Rows with -1 are never passed in, because updateTaskViews filters them
     * out. Each type's tap either sends the user to finish the action or claims the reward through
     * the presenter, and the claim callback marks the task -1 so the next rebuild drops it.
     */
    @SuppressLint("SetTextI18n")
    private fun addNewbieTaskRow(task: EarnGoldBean.NewbieTaskList) {
        // 1. 处理布局
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_task, null)
        val ivIcon: ImageView = view.findViewById(R.id.iv_task_icon)
        val tvTitle: TextView = view.findViewById(R.id.tv_task_title)
        val tvDes: TextView = view.findViewById(R.id.tv_task_des)
        val tvButton: TextView = view.findViewById(R.id.tv_task_button)

        view.findViewById<LinearLayout>(R.id.ll_pb).visibility = View.GONE

        // --- 2. 处理任务当前状态 ---
        // 重置样式
        tvButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
        // The styles are reset first because the claim effect and background must not depend on
        // the inflated layout's defaults.
        tvButton.clearClaimEffect()

        // isComplete：0 未完成，1 待领取，-1 已领取
        if (task.isComplete == 0) {
            tvButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
            val money = PointCalculator.calculatePoints(
                UserStore.getUserInfo(AppContext.get()).point,
                UserStore.getUserInfo(AppContext.get()).startDoublePoint,
                task.point
            )
            tvButton.text = "赚${money}金币"
            tvButton.clearClaimEffect()
        } else {
            tvButton.text = "立即领取"
            tvButton.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
            tvButton.showClaimEffect()
        }


        when (task.type) {
            // While the task is unfinished, a tap opens the withdraw screen. Once UserStore
            // reports a withdrawal, updateTaskViews marks the task 1, and the tap claims instead.
            JtaskType.FIRST_WITHDRAWAL.value -> { // 首次提现
                ivIcon.setImageResource(R.drawable.icon_earn_gold_wall)
                tvTitle.text = "首次提现"
                tvDes.text = "首次提现送金币"
                tvButton.click {
                    if (task.isComplete == 0) {
                        startActivity(Intent(activity, WithDrawActivity::class.java))
                    } else {
                        presenter.receiveTaskPoint(activity, "/point/receiveWithdrawPoint") {
                            task.isComplete = -1
                            updateTaskViews()
                        }
                    }
                }
            }

            JtaskType.BIND_MOBILE.value -> { // 绑定手机号
                ivIcon.setImageResource(R.drawable.icon_earn_gold_phone)
                tvTitle.text = "绑定手机号"
                tvDes.text = "安全保障，赚得更安心"
                tvButton.click {
                    if (task.isComplete == 0) {
                        // The "from" extra with value 1 is passed to PhoneLoginActivity. Its
                        // meaning is defined by that activity.
                        startActivity(Intent(activity, PhoneLoginActivity::class.java).apply {
                            putExtra("from",1)
                        })
                    } else {
                        presenter.receiveTaskPoint(activity, "/point/receiveBindMobilePoint") {
                            task.isComplete = -1
                            updateTaskViews()
                        }
                    }
                }
            }

            JtaskType.BIND_WECHAT.value -> { // 绑定微信
                ivIcon.setImageResource(R.drawable.icon_earn_gold_wechat)
                tvTitle.text = "绑定微信号"
                tvDes.text = "绑定微信，福利领不停"
                tvButton.click {
                    // This branch checks the user's bindWechat flag rather than isComplete, so an
                    // unbound user is always sent to WeChat login, whatever the task state.
                    if (UserStore.getUserInfo(AppContext.get()).bindWechat == 0) {
                        launchWechatLogin()
                    } else {
                        presenter.receiveTaskPoint(activity, "/point/receiveBindWechatPoint") {
                            task.isComplete = -1
                            updateTaskViews()
                        }
                    }
                }
            }

            JtaskType.INVITATION_CODE.value -> { // 填写邀请码
                ivIcon.setImageResource(R.drawable.icon_earn_gold_code)
                tvTitle.text = "填写邀请码"
                tvDes.text = "填入邀请人的邀请码得奖励"
                tvButton.click {
                    if (task.isComplete == 0) {
                        // The dialog opens only while isComplete is 0. When the task is in the
                        // claim state, a tap does nothing. Entering one's own invite code is
                        // rejected before any request is sent.
                        RewardDialogHelper.showInviteCodeDialog(requireActivity()) { dialog: Dialog, inputText: String ->
                            if (inputText == UserStore.getUserInfo(AppContext.get()).inviteCode) {
                                ToastUtil.show("不能填自己的邀请码")
                                return@showInviteCodeDialog
                            }
                            val map = HashMap<String,String>()
                            map.put("inviteCode",inputText)
                            presenter.receiveTaskPoint(activity, "/point/receiveBindParentPoint", map) {
                                // The dialog is dismissed only inside the success callback, so on
                                // failure it stays open for another try.
                                dialog.dismiss()
                                task.isComplete = -1
                                updateTaskViews()
                            }
                        }
                    }
                }
            }

            else ->
                view.didntHaveData()
        }

        newbieTaskLayout.addView(view)
    }


    /**
     * Redraws the seven sign items from continuityDays. Items before the current day are shown as
     * taken. The current day shows a double reward if it is not yet doubled and ads are on, and
     * otherwise shows as taken. Later days show their reward, with day seven as a gift. Only the
     * current item gets a tap handler, which requests the double reward.
     */
    private fun updateSignViews() {
        signLayout.visibility = View.VISIBLE
        // 连续签到天数，为 0 时显示 1
        val currentDay = if (earnGoldBean != null && earnGoldBean!!.continuityDays == 0) 1 else earnGoldBean!!.continuityDays
        totalSignDayText.text = Html.fromHtml("已连续签到<font color='#FF1E00'>$currentDay</font>天")
        // Zero-based index of the current day, never below 0. For example, continuityDays 3 gives
        // index 2, so days 1 and 2 show as taken. Values of 8 or more put every item before the
        // index, so all seven show as taken.
        val lastSignedPosition = if (earnGoldBean!!.continuityDays - 1 < 0) 0 else earnGoldBean!!.continuityDays - 1

        var itemIndex = 0
        signViews.forEach {
            val currentRewardDays = itemIndex + 1
            val suspension = it.findViewById<TextView>(R.id.tv_suspension)
            val goldIcon = it.findViewById<ImageView>(R.id.iv_seize_gold_icon)
            val goldNum = it.findViewById<TextView>(R.id.tv_seize_gold_num)
            val goldDesc = it.findViewById<TextView>(R.id.tv_seize_gold_des)
            val line = it.findViewById<View>(R.id.line)
            suspension.hide()
            // Every item first gets its scaled reward and grey styling. The branches below then
            // overwrite the text for taken and gift days.
            goldNum.text = PointCalculator.calculatePoints(
                UserStore.getUserInfo(AppContext.get()).point,
                UserStore.getUserInfo(AppContext.get()).startDoublePoint,
                rewardValues[itemIndex]
            ).toString()
            goldNum.setTextColor(resources.getColor(R.color.c9b9b9b))
            suspension.text = "最高8元"
            // The connector line after day seven is hidden, because nothing follows it.
            if (itemIndex == 6){
                line.visibility = View.GONE
            }


            if (itemIndex < lastSignedPosition) { // 已经签到了的
                goldNum.visibility = View.VISIBLE
                goldNum.text = "已领"
                goldIcon.setImageResource(R.drawable.icon_storm_gold_gray)
                suspension.visibility = View.GONE
                goldDesc.text = "${currentRewardDays}天"
                goldDesc.setTextColor(resources.getColor(R.color.c9b9b9b))
                line.setBackgroundColor(resources.getColor(R.color.cFF6739))
            } else if (itemIndex == lastSignedPosition) { // 当前天数
                // The double-reward look needs both an unused double (doubleSigned 0) and ads
                // enabled. Otherwise the current day looks the same as a past, taken day.
                if (earnGoldBean!!.doubleSigned == 0&&AdPreloadManager.isAdShowEnabled()) { // 可领取双倍
                    goldNum.visibility = View.VISIBLE
                    goldNum.setTextColor(resources.getColor(R.color.cF5A623))
                    if (itemIndex == rewardValues.size - 1) {
                        goldIcon.setImageResource(R.drawable.icon_double_star)
                    } else {
                        goldIcon.setImageResource(R.drawable.icon_double_star)
                    }
                    suspension.visibility = View.GONE
                    goldDesc.text = "${currentRewardDays}天"
                    goldDesc.setTextColor(resources.getColor(R.color.cF5A623))
                } else {
                    goldNum.visibility = View.VISIBLE
                    goldNum.text = "已领"
                    goldIcon.setImageResource(R.drawable.icon_storm_gold_gray)
                    suspension.visibility = View.GONE
                    goldDesc.text = "${currentRewardDays}天"
                    goldDesc.setTextColor(resources.getColor(R.color.c9b9b9b))
                }
            } else {
                if (itemIndex == rewardValues.size - 1) { // 第七天为礼包
                    goldNum.visibility = View.VISIBLE
                    goldNum.text = "礼包"
                    goldIcon.setImageResource(R.drawable.icon_sign_video)
                } else {
                    goldNum.visibility = View.VISIBLE
                    goldIcon.setImageResource(R.drawable.icon_storm_gold_light)
                }
                suspension.visibility = View.GONE
                // The raw reward value is written into the floating label, but the label stays
                // hidden.
                suspension.text = rewardValues[itemIndex].toString()
                goldDesc.text = "${currentRewardDays}天"
                goldDesc.setTextColor(resources.getColor(R.color.c9b9b9b))
            }

            itemIndex++
        }

        // click event
        var clickIndex = if (min(lastSignedPosition, 6) < 0) 0 else min(lastSignedPosition, 6)
        // Clamps the tap target to the last of the seven items. For example, continuityDays 10
        // gives index 9, which is clamped to 6.
        val view = signViews[clickIndex]
        view.click {
            // The tap acts only while doubleSigned is 0. On success the flag is set to 1 locally,
            // and the strip is redrawn in its taken state.
            if (earnGoldBean!!.doubleSigned == 0) {
                presenter.doubleSign(activity,earnGoldBean!!.doubleSignedSecret){
                    earnGoldBean!!.doubleSigned = 1
                    updateSignViews()
                }
            }
        }
    }

    // 运动任务

    @SuppressLint("SetTextI18n")
    private fun addMotionRow(list: EarnGoldBean.SportsClockInList, hasLine:Boolean) {
        // Builds one sport row and appends it to motionLayout. Types 1 to 5 choose the icon and
        // text, and unknown types are added hidden. When the task is unfinished, status chooses
        // the button: 0 is earnable, 1 is counting down and 2 is claimable. A tap starts the task
        // from status 0 or claims it from status 2.
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_motion, null)
        val tvIcon: ImageView = view.findViewById(R.id.iv_motion_icon)
        val tvTitle: TextView = view.findViewById(R.id.tv_motion_title)
        val tvDes: TextView = view.findViewById(R.id.tv_motion_des)
        val tvButton: TextView = view.findViewById(R.id.tv_motion_button) // 按钮
        val pbMotionProcess: ProgressBar = view.findViewById(R.id.pb_motion_process) // 进度条
        val tvMotionProcess: TextView = view.findViewById(R.id.tv_motion_process) // 文字：几/几

        val line = view.findViewById<View>(R.id.line)
        line.visibility = if(hasLine) View.VISIBLE else View.INVISIBLE
        pbMotionProcess.max = list.total
        pbMotionProcess.progress = list.completeNumber
        tvMotionProcess.text = "${list.completeNumber}/${list.total}"

        when (list.type) {
            1 -> {
                tvIcon.setImageResource(R.drawable.icon_earn_gold_basketball)
                tvTitle.text = "平板支撑"
                tvDes.text = "坚持1分钟，促进血液循环"
            }

            2 -> {
                tvIcon.setImageResource(R.drawable.icon_earn_gold_swim)
                tvTitle.text = "散步"
                tvDes.text = "饭后百步走，提神醒脑"
            }

            3 -> {
                tvIcon.setImageResource(R.drawable.icon_earn_gold_pingpang)
                tvTitle.text = "打乒乓球"
                tvDes.text = "工作之余动一动，缓解压力"
            }

            4 -> {
                tvIcon.setImageResource(R.drawable.icon_earn_gold_badminton)
                tvTitle.text = "打羽毛球"
                tvDes.text = "坚持运动出汗，强身健体"
            }

            5 -> {
                tvIcon.setImageResource(R.drawable.icon_earn_gold_water)
                tvTitle.text = "喝水"
                tvDes.text = "每天8杯水，多喝多健康"
            }
            else -> view.didntHaveData()
        }

        if(list.completeNumber >= list.total){
            tvButton.clearClaimEffect()
            tvButton.text = "已完成"
            tvButton.setTextColor(requireContext().resources.getColor(R.color.c999999))
            tvButton.setBackgroundResource(R.drawable.bg_earn_gold_gray)
        }else {
            // A status outside 0, 1 and 2 leaves the button at its layout default, although a tap
            // handler is still attached.
            when (list.status) {
                0 -> {
                    tvButton.clearClaimEffect()
                    val money = PointCalculator.calculatePoints(
                        UserStore.getUserInfo(AppContext.get()).point,
                        UserStore.getUserInfo(AppContext.get()).startDoublePoint,
                        list.point
                    )
                    tvButton.text = "赚${money}金币"
                    tvButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }

                1 -> {
                    tvButton.clearClaimEffect()
                    // 倒计时
                    updateMotionCountdown(list, tvButton)
                    tvButton.setBackgroundResource(R.drawable.bg_earn_gold_gray)
                }

                2 -> {
                    tvButton.clearClaimEffect()
                    tvButton.text = "立即领取"
                    tvButton.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
                }
            }

            tvButton.click {
                // Guards again at tap time, because the row's task object can change after the row
                // is built.
                if(list.completeNumber == list.total){ // 运动任务完成，不可以领取
                    return@click
                }
                when (list.status) {
                    0 -> {
                        val map = HashMap<String,String>()
                        map.put("type",list.type.toString())
                        // Starting a task switches it to status 1 and loads intervalSeconds into
                        // timeSlot. The rebuild then starts the countdown, which moves the task to
                        // status 2 when it reaches zero.
                        presenter.startSportTask(activity, "/point/startSportPoint", map){
                            list.status = 1
                            list.timeSlot = list.intervalSeconds
                            updateTaskViews()
                        }
                    }
                    2 -> {
                        val map = HashMap<String,String>()
                        map.put("type",list.type.toString())
                        // The claim passes the current ad switch to the presenter. On success the
                        // task returns to status 0 with one more completion. Once completions
                        // reach the total, the row shows as finished.
                        presenter.receiveTaskPoint(activity, "/point/receiveSportPoint", map, AdPreloadManager.isAdShowEnabled()) {
                            list.status = 0
                            list.completeNumber++
                            updateTaskViews()
                        }
                    }
                }
            }
        }

        motionLayout.addView(view)
    }

    /**
     * Rebuilds the newbie, daily and sport rows from earnGoldBean. Before drawing, newbie tasks
     * still at 0 are raised to 1 when UserStore shows the user already did the action. This lets a
     * bind or withdrawal done on another screen become claimable when the rows are rebuilt.
     */
    private fun updateTaskViews() {
        newbieTaskLayout.removeAllViews() // 新手任务
        var notShowCount = 0
        earnGoldBean!!.newbieTaskList.forEach {
            // 用户已完成对应操作的任务标记为待领取
            if (it.type == JtaskType.FIRST_WITHDRAWAL.value && UserStore.getUserInfo(AppContext.get()).hasWithdraw == 1 && it.isComplete == 0) {
                it.isComplete = 1
            }
            if (it.type == JtaskType.BIND_MOBILE.value && UserStore.getUserInfo(AppContext.get()).bindMobile == 1 && it.isComplete == 0) {
                it.isComplete = 1
            }
            if (it.type == JtaskType.BIND_WECHAT.value && UserStore.getUserInfo(AppContext.get()).bindWechat == 1 && it.isComplete == 0) {
                it.isComplete = 1
            }
            if (it.type == JtaskType.INVITATION_CODE.value && UserStore.getUserInfo(AppContext.get()).bindInviteCode == 1 && it.isComplete == 0) {
                it.isComplete = 1
            }
            // Tasks already claimed (-1) get no row, and they are counted to decide whether the
            // whole newbie section is hidden.
            if (it.isComplete!=-1){ // 未领取的任务才展示
                addNewbieTaskRow(it)
            }else{
                notShowCount += 1
            }
        }
        // An empty newbie list also hides the section, because 0 claimed tasks equals a size of 0.
        if (notShowCount==earnGoldBean!!.newbieTaskList.size){ // 新手任务都已领取时隐藏
            mDataBinding.llTaskHide.visibility = View.GONE
        }else{
            mDataBinding.llTaskHide.visibility = View.VISIBLE
        }

        // Daily and sport rows are cleared and rebuilt only when ads are enabled. Otherwise the
        // containers keep whatever rows they already hold.
        if (AdPreloadManager.isAdShowEnabled()) {
            taskLayout.removeAllViews() // 日常任务
            earnGoldBean!!.pointDailyTaskList.forEachIndexed { index, task ->
                addDayTaskRow(task, index != earnGoldBean!!.pointDailyTaskList.size - 1)
            }

            motionLayout.removeAllViews() // 运动
            val motionBeans = earnGoldBean!!.sportsClockInList
            motionBeans.forEachIndexed { index, motionBean ->
                if (TextUtils.isEmpty(motionBean.id)){
                    // Sport tasks with an empty id get the current time in milliseconds as an id
                    // string.
                    motionBean.id = System.currentTimeMillis().toString()
                }
                // The last sport row is built without its separator line.
                addMotionRow(motionBean,if (index == motionBeans.size - 1) false else true)
            }
        }
    }

    override fun shouldLoadOnCreate(): Boolean {
        return true
    }

    /**
     * Registration here and unregistration in onDestroy bracket the whole fragment lifetime, so
     * events can arrive while the fragment is stopped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so refreshEarnInfo can touch views directly. The event's bean
     * replaces the current one, even if it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(initEarnPageEvent: EarnGoldEvent) {
        earnGoldBean = initEarnPageEvent.earnGoldBean
        refreshEarnInfo()
    }

    /**
     * Runs three checks in order: an account switch, then a date change, then the usual refresh.
     * Both keys are updated afterward, so each change triggers its branch only once.
     */
    override fun onResume() {
        super.onResume()
        // 切换账号后重新加载数据
        val currentAccount = UserStore.getUserId(AppContext.get())
        // A new account resets the invite and session state and refetches the page data. This runs
        // before the date check, so a switch on a new day does both.
        if (currentAccount != lastAccountKey) {
            refreshCount = 0
            requesting = false
            rewardPending = false
            sessionId = UUID.randomUUID().toString()
            presenter.getEarnGoldData()
        }
        // The key is recorded after the comparison, so the next onResume compares against this
        // account.
        lastAccountKey = UserStore.getUserId(AppContext.get())

        // 日期变化后重新加载广告和签到
        if (lastDateKey != DateUtils.DateHelper.getDateString()) {
            // Clearing adLoaded skips the 30-second throttle, so a new day loads a fresh ad at
            // once.
            adLoaded = false
            loadFeedAd()
            rewardPending = false
            sessionId = UUID.randomUUID().toString()
            // On a new day, the presenter is asked to start a sign-in instead of simply
            // refetching.
            presenter.startSign(activity)

            FeatureFlags.refresh()
        }else{
            // On the same day the ad reload is subject to the throttle. Data is fetched only if
            // none has arrived yet. Otherwise only the totals are refreshed from UserStore,
            // without rebuilding the rows.
            loadFeedAd()
            if (earnGoldBean==null){
                presenter.getEarnGoldData()
            }else{
                totalGoldText.text = UserStore.getUserInfo(AppContext.get()).point.toString()
                moneyText.text = "≈"+UserStore.getUserInfo(AppContext.get()).money+"元"
            }

            // The callback flips requesting only once, so repeated resumes do not keep rebuilding
            // the rows. The rebuild dereferences earnGoldBean, so it relies on a bean already
            // being present.
            presenter.checkAccessNewInvite {
                if (!requesting){
                    requesting = true
                    updateTaskViews()
                }
            }
        }
        // Stored at the end, so a date change seen in this call is not acted on again.
        lastDateKey = DateUtils.DateHelper.getDateString()
    }

    override fun onStop() {
        super.onStop()
        // Re-reads the account on stop, so a switch made while the fragment was visible is
        // absorbed without a reload.
        lastAccountKey = UserStore.getUserId(AppContext.get())

    }

    override fun onLazyLoad() {
    }

    /**
     * Layout inflated by the base fragment. mDataBinding is typed as FragmentEarnGoldBinding, so
     * this layout must provide every view read in initViews.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_earn_gold
    }
}
