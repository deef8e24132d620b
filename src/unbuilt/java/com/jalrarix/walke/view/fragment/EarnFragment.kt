/*
 * Renders an earn-gold page: a seven-day sign-in row, the user's gold and money totals, newbie
 * tasks, daily tasks and sport tasks, all built from one SignInfoBean. The bean arrives either
 * from the presenter through showEarnPageInfo or as an EventBus InitEarnPageEvent, and both store
 * it and call renderGold, which renders sign-in, then tasks, then totals. onViewCreated binds
 * views, creates the presenter and records the current user id and date. setUserVisibleHint and
 * onResume compare against those records to re-sign on a new day, reload for a new user, or
 * refresh the draw count and activation. The weather task row (daily type 4) takes over the
 * download button and progress-bar fields that the download listener writes to; a completed
 * download installs an APK and sets pendingInstall, which onResume consumes. The flags
 * luckyDrawCount, activated and weatherDone, plus activateKey, are shared across renders and
 * lifecycle callbacks.
 */
package com.jalrarix.walke.view.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jallenia.enums.NewbieTaskEnum
import com.jallenia.manager.AdBaseManager
import com.jallenia.presenter.EarnFragmentPresenter
import com.jallenia.util.AppUpdateUtils
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.R
import com.jalrarix.walke.base.BaseFragment
import com.jalrarix.walke.view.activity.WithDrawActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.android.synthetic.main.fragment_earn_gold.ll_new_task_frame
import lib.base.config.AdIdBean
import lib.base.config.Constants
import lib.base.data.bean.DownloadEvent
import lib.base.data.bean.InitEarnPageEvent
import lib.base.data.bean.SignInfoBean
import lib.base.manager.AdSwitchUtil
import lib.base.manager.UserInfoManager
import lib.base.time.DateUtil
import lib.base.util.RewardCalculator
import lib.base.util.ToastUtils
import lib.base.util.ViewClickHelper
import lib.base.util.ViewVisibilityUtil
import lib.base.view.contract.EarnView
import lib.ui.common.callback.dialog.click.OnDialogClickListener
import lib.ui.common.dialog.CommonDialog
import lib.ui.common.report.EventTracker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 赚金币fragment
 */

class EarnFragment : BaseFragment(), EarnView {

    private var iv_hot_item1: ImageView? = null
    private var iv_hot_item2: ImageView? = null
    private var iv_hot_item3: ImageView? = null
    /**
     * Starts as a detached placeholder from createHiddenViews and is replaced by the weather
     * task's button in addDayTaskItem; a DownloadEvent clicks whichever view it holds at that
     * moment.
     */
    private lateinit var mBtnDownload: TextView
    /**
     * Bar that the download listener writes progress to; a detached placeholder until the weather
     * task row assigns its own bar here.
     */
    private lateinit var mBtnProgress: ProgressBar

    /**
     * Built lazily and cached by getDownloadListener, so every download shares one listener
     * instance.
     */
    private var downloadListener: FileDownloadListener? = null
    private lateinit var presenter: EarnFragmentPresenter
    /**
     * Latest page data; renderSign and renderTasks dereference it with !!, so it must be set
     * before renderGold runs. renderTasks also mutates the task objects inside it.
     */
    private var earnGoldBean: SignInfoBean? = null

    /**
     * Set true by the ad callback in loadFeedAd; it stops further load attempts and is reset only
     * when the date changes.
     */
    private var adLoaded = false
    /**
     * Lucky-draw count from presenter.fetchRewardCount; only ever raised (never lowered) except on
     * a user change. At 3 or more, the daily type 1 task shows the claim state and no more fetches
     * are made.
     */
    private var luckyDrawCount = 0
    /**
     * Set once by the presenter.checkActivated callback; while true, the invite task (daily type
     * 3) hides its button and marks the task state 1.
     */
    private var activated = false
    /**
     * Becomes true when the weather task reports progress above 0. While false, onResume keeps
     * calling presenter.activate; it resets on a new day or a new user.
     */
    private var weatherDone = false
    /**
     * When true and fewer than 3 draws are known, onResume fetches the draw count once and clears
     * this flag.
     */
    private var pendingLuckRefresh = false
    /**
     * Set after the installer is launched on download completion, and cleared by the activate
     * callback in onResume. This makes the "open the weather app" prompt appear at most once per
     * completed download.
     */
    private var pendingInstall = false
    /**
     * 创建文件下载任务
     */
    private fun createDownloadTask(
        url: String, path: String,
        listener: FileDownloadListener
    ): BaseDownloadTask {
        // Builds the task for the url, attaches the path and listener before starting, and returns
        // an already started task; progress and results then arrive only through the listener.
        val task = FileDownloader.getImpl().create(url)
        task.setPath(path)
        task.setListener(listener)
        task.start()
        return task
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts for the fragment's whole lifetime, paired with the unregister in
        // onDestroy. Both @Subscribe handlers touch views, so they rely on onViewCreated having
        // bound them.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only once and the cached rootView is reused each time the view is
        // recreated, which keeps its rendered children.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_earn_gold, null)
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        val p = rootView!!.parent
        // A View can have only one parent, so a reused root still attached to an old container
        // must be detached; otherwise adding it again throws IllegalStateException.
        if (p != null) {
            val group = p as ViewGroup
            group.removeView(rootView)
        }
        return rootView
    }

    /**
     * Cached root from onCreateView; it survives view recreation.
     */
    var rootView: View? = null
    /**
     * Becomes true in onViewCreated; setUserVisibleHint does nothing before then because the
     * presenter and the lateinit views are not yet set.
     */
    var viewCreated = false

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun findViews(view: View) {
        // Binds every view field. It builds signViews in day order 1 to 7, hides the daily task
        // header, shows the withdraw entry, and toggles the sport heading by the ad switch.
        iv_hot_item1 = view.findViewById(R.id.iv_hot_item1)
        iv_hot_item2 = view.findViewById(R.id.iv_hot_item2)
        iv_hot_item3 = view.findViewById(R.id.iv_hot_item3)
        scrollView = view.findViewById(R.id.scrollView)

        tv_total_gold = view.findViewById(R.id.tv_total_gold)
        tv_money = view.findViewById(R.id.tv_money)

        iv_withdraw = view.findViewById(R.id.iv_withdraw)
        ll_day_task = view.findViewById(R.id.ll_day_task)
        ll_day_task.setVisibility(View.GONE)
        ll_sign = view.findViewById(R.id.ll_sign)
        tv_total_sign_day = view.findViewById(R.id.tv_total_sign_day)
        sign_item1 = view.findViewById(R.id.sign_item1)
        sign_item2 = view.findViewById(R.id.sign_item2)
        sign_item3 = view.findViewById(R.id.sign_item3)
        sign_item4 = view.findViewById(R.id.sign_item4)
        sign_item5 = view.findViewById(R.id.sign_item5)
        sign_item6 = view.findViewById(R.id.sign_item6)
        sign_item7 = view.findViewById(R.id.sign_item7)
        rl_top = view.findViewById(R.id.rl_top)
        // Cleared first so that binding again after a view recreation does not append a second set
        // of seven cells.
        signViews.clear()
        signViews.add(sign_item1)
        signViews.add(sign_item2)
        signViews.add(sign_item3)
        signViews.add(sign_item4)
        signViews.add(sign_item5)
        signViews.add(sign_item6)
        signViews.add(sign_item7)
        ll_motion = view.findViewById(R.id.ll_motion)
        ll_motion_text = view.findViewById(R.id.ll_motion_text)
        rl_data_detail = view.findViewById(R.id.rl_data_detail)

        ll_task = view.findViewById(R.id.ll_task)
        ll_task_new = view.findViewById(R.id.ll_task_new)

        ll_ad_content = view.findViewById(R.id.ll_ad_content)
        iv_withdraw.setVisibility(View.VISIBLE)
        // Opening WithDrawActivity is the withdraw icon's only action.
        ViewClickHelper.bindClick(iv_withdraw) {
                startActivity(Intent(activity, WithDrawActivity::class.java))
            }

        // Keeps the sport heading in step with renderTasks, which builds the daily and sport lists
        // only when ads are enabled.
        if (!AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)) {
            //关闭广告，关闭运动模块
            ll_motion_text.setVisibility(View.GONE)
        } else {
            ll_motion_text.setVisibility(View.VISIBLE)
        }
    }

    private fun getDownloadListener(): FileDownloadListener? {
        // The listener is created on first call and reused afterwards. Its callbacks write to
        // mBtnProgress as the field stands when each callback fires, not as it stood when the
        // listener was created.
        if (downloadListener == null) {
            downloadListener = object : FileDownloadListener() {
                override fun progress(
                    task: BaseDownloadTask, soFarBytes: Int,
                    totalBytes: Int
                ) {
                    // The total is converted to float so the division is not integer division. For
                    // example, 512 of 2048 bytes gives 0.25 × 100 = 25. With a zero total, 0/0f is
                    // NaN and becomes 0, and a positive count over 0 becomes Int.MAX_VALUE, which
                    // ProgressBar clamps to its max.
                    val total = task.smallFileTotalBytes.toFloat()
                    val soFar = task.smallFileSoFarBytes
                    val progress = (soFar / total * 100).toInt()
                    mBtnProgress.progress = progress
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                // Warn and error are handled the same way: a toast, a reset bar, and the partial
                // APK deleted so the weather row shows the not-downloaded state on its next
                // render.
                override fun warn(task: BaseDownloadTask) {
                    ToastUtils.show(MyApplication.appContext!!, "下载失败，请重新尝试")
                    mBtnProgress.progress = 0
                    AppUpdateUtils.clearApk(MyApplication.appContext!!)
                }

                // On completion the bar is filled and the installer is started with activateKey.
                // pendingInstall is then set so that the next onResume, after the installer
                // returns, can offer to open the installed app.
                override fun completed(task: BaseDownloadTask) {
                    mBtnProgress.progress = 100
                    val path = AppUpdateUtils.getApkPath(
                        MyApplication.appContext!!,
                        Constants.PACKAGE_NAME
                    )
                    // The chmod runs as a separate process that is not waited on. It makes the
                    // downloaded file's permissions 755 before the installer is asked to read it.
                    Runtime.getRuntime().exec("chmod 755 $path")
                    AppUpdateUtils.installApk(
                        MyApplication.appContext!!, path,
                        MyApplication.appContext!!.packageName, activateKey
                    )
                    pendingInstall = true
                }

                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                // Same recovery as warn: toast, progress reset to 0, downloaded APK cleared.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    ToastUtils.show(MyApplication.appContext!!, "下载失败，请重新尝试")
                    mBtnProgress.progress = 0
                    AppUpdateUtils.clearApk(MyApplication.appContext!!)
                }
            }
        }
        return downloadListener
    }

    /**
     * These views are never attached to the layout. They exist only so that the lateinit download
     * fields are initialized before any weather task row has been rendered.
     */
    private fun createHiddenViews() {
        //初始化下载按钮
        mBtnDownload = TextView(requireContext())
        //初始化进度条
        mBtnProgress = ProgressBar(requireContext())
    }

    @SuppressLint("SetTextI18n")
    private fun renderGold() {
        // Order matters: renderSign and renderTasks both require earnGoldBean. The totals are read
        // fresh from UserInfoManager, not from the bean.
        renderSign()
        //渲染任务
        renderTasks()
        /**
         * 顶部资产
         */
        tv_total_gold.text = UserInfoManager.getUserInfo(MyApplication.appContext!!).gold.toString()
        //金币折合的人民币
        tv_money.text =
            "≈" + UserInfoManager.getUserInfo(MyApplication.appContext!!).money.toString() + "元"
    }

    private fun scrollToBottom() {
        // The delay lets the layout settle before scrolling to the bottom; if no scrollView was
        // found, the call does nothing.
        scrollView?.postDelayed({
            scrollView?.fullScroll(ScrollView.FOCUS_DOWN)
        }, 100)

    }

    private lateinit var iv_withdraw: ImageView
    private lateinit var ll_day_task: LinearLayout
    private lateinit var tv_total_gold: TextView
    private lateinit var tv_money: TextView

    /**
     * 签到
     */
    private lateinit var ll_sign: LinearLayout
    private lateinit var tv_total_sign_day: TextView
    private lateinit var sign_item1: View
    private lateinit var sign_item2: View
    private lateinit var sign_item3: View
    private lateinit var sign_item4: View
    private lateinit var sign_item5: View
    private lateinit var sign_item6: View
    private lateinit var sign_item7: View
    private lateinit var rl_top: RelativeLayout
    /**
     * The seven sign-in cells in day order; index i pairs with signRewards[i].
     */
    private val signViews = ArrayList<View>()
    /**
     * Container for sport rows, cleared and rebuilt by renderTasks.
     */
    lateinit var ll_motion: LinearLayout
    lateinit var ll_motion_text: TextView
    lateinit var rl_data_detail: RelativeLayout
    /**
     * Daily task rows, except the weather task, which goes to the top of ll_task_new.
     */
    private lateinit var ll_task: LinearLayout
    private lateinit var ll_task_new: LinearLayout

    private var scrollView: ScrollView? = null

    /**
     * 签到页面渲染
     */
    private fun renderSign() {
        // Fills the streak label and restyles all seven cells into claimed, current or future
        // states, then binds the click for the current cell. It must be called after findViews,
        // with earnGoldBean set.
        ll_sign.setVisibility(View.VISIBLE)
        // A streak of 0 is shown as 1, so the label never reads 0 days.
        val textString = "已连续签到<font color='#FF1E00'>" + (if (earnGoldBean != null && earnGoldBean!!.signDays == 0) 1 else earnGoldBean!!.signDays) + "</font>天"
        tv_total_sign_day.text = Html.fromHtml(textString)
        // Converts the streak to a zero-based cell index, clamped at 0. For example, signDays 3
        // gives dayIndex 2: cells 0–1 are claimed, cell 2 is current and cells 3–6 are future.
        // signDays 0 and signDays 1 both make cell 0 current.
        var dayIndex = earnGoldBean!!.signDays - 1
        if (dayIndex < 0) dayIndex = 0
        for (index in signViews.indices) {
            val item = signViews[index]
            val tv_suspension = item.findViewById<TextView>(R.id.tv_suspension)
            val iv_seize_gold_icon = item.findViewById<ImageView>(R.id.iv_seize_gold_icon)
            val tv_seize_gold_num = item.findViewById<TextView>(R.id.tv_seize_gold_num)
            val tv_seize_gold_des = item.findViewById<TextView>(R.id.tv_seize_gold_des)
            val line = item.findViewById<View>(R.id.line)
            // Cells are reused across renders, so each is reset before being restyled to drop
            // state left by a previous render.
            ViewVisibilityUtil.reset(tv_suspension)

            // The default text is the scaled reward from the user's gold, goldRate and this day's
            // fixed base value; the claimed and last-day branches overwrite it below.
            tv_seize_gold_num.text = RewardCalculator.calculateReward(
                UserInfoManager.getUserInfo(MyApplication.appContext!!).gold,
                UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                signRewards[index]
            ).toString()
            tv_seize_gold_num.setTextColor(resources.getColor(R.color.c9b9b9b))
            tv_suspension.text = "最高8元"
            // The seventh cell has no connector line after it.
            if (index == 6) {
                line.setVisibility(View.GONE)
            }
            // Days before the current one show the gray claimed icon, the claimed text and a
            // colored connector line.
            if (index < dayIndex) {
                //已领取，用灰色显示
                tv_seize_gold_num.setVisibility(View.VISIBLE)
                tv_seize_gold_num.text = "已领"
                iv_seize_gold_icon.setImageResource(R.drawable.icon_storm_gold_gray)
                tv_suspension.setVisibility(View.GONE)
                tv_seize_gold_des.text = (index + 1).toString() + "天"
                tv_seize_gold_des.setTextColor(resources.getColor(R.color.c9b9b9b))
                line.setBackgroundColor(resources.getColor(R.color.cFF6739))
            } else if (index == dayIndex) {
                // On the current day, an orange double-reward style is used only when doubleSign
                // is 0 and ads are enabled; otherwise the day is already claimed and drawn gray.
                if (earnGoldBean!!.doubleSign == 0 && AdSwitchUtil.isAdEnabled(
                        MyApplication.appContext!!
                    )
                ) {
                    tv_seize_gold_num.setVisibility(View.VISIBLE)
                    tv_seize_gold_num.setTextColor(resources.getColor(R.color.cF5A623))
                    if (index == signRewards.size - 1) {
                        //第七天
                        iv_seize_gold_icon.setImageResource(R.drawable.icon_double_star)
                    } else {
                        iv_seize_gold_icon.setImageResource(R.drawable.icon_double_star)
                    }
                    tv_suspension.setVisibility(View.GONE)
                    tv_seize_gold_des.text = (index + 1).toString() + "天"
                    tv_seize_gold_des.setTextColor(resources.getColor(R.color.cF5A623))
                } else {
                    //已领取
                    tv_seize_gold_num.setVisibility(View.VISIBLE)
                    tv_seize_gold_num.text = "已领"
                    iv_seize_gold_icon.setImageResource(R.drawable.icon_storm_gold_gray)
                    tv_suspension.setVisibility(View.GONE)
                    tv_seize_gold_des.text = (index + 1).toString() + "天"
                    tv_seize_gold_des.setTextColor(resources.getColor(R.color.c9b9b9b))
                }
            } else {
                // Future days show a light coin, except the seventh day, which shows the gift
                // label and video icon.
                if (index == signRewards.size-1) {
                    tv_seize_gold_num.setVisibility(View.VISIBLE)
                    tv_seize_gold_num.text = "礼包"
                    iv_seize_gold_icon.setImageResource(R.drawable.icon_sign_video)
                }else{
                    tv_seize_gold_num.setVisibility(View.VISIBLE)
                    iv_seize_gold_icon.setImageResource(R.drawable.icon_storm_gold_light)
                }
                tv_suspension.setVisibility(View.GONE)
                // This text is stored even though the badge stays hidden in this branch.
                tv_suspension.text = signRewards[index].toString()
                tv_seize_gold_des.text = (index + 1).toString() + "天"
                tv_seize_gold_des.setTextColor(resources.getColor(R.color.c9b9b9b))
            }
        }

        //绑定点击事件
        var index = dayIndex
        // The click index is clamped to 0..6 so a long streak still binds a real cell. For
        // example, signDays 10 gives dayIndex 9, so cell 6 gets the listener.
        if (dayIndex >= 7) {
            index = 6
        }
        if (index < 0) {
            index = 0
        }
        ViewClickHelper.bindClick(signViews[index], SignInfoClickListener(this))

    }

    /**
     * 运动项目
     */
    @SuppressLint("SetTextI18n")
    private fun addSportTaskItem(task: SignInfoBean.SportTask, showLine: Boolean) {
        // Inflates one sport row and appends it to ll_motion. An unknown type is hidden but still
        // added. The progress bar shows progress against target, and the click listener is bound
        // only while the task is unfinished.
        val view = LayoutInflater.from(context).inflate(R.layout.view_motion, null)
        val iv_motion_icon = view.findViewById<ImageView>(R.id.iv_motion_icon)
        val tv_motion_title = view.findViewById<TextView>(R.id.tv_motion_title)
        val tv_motion_des = view.findViewById<TextView>(R.id.tv_motion_des)
        val tv_motion_button = view.findViewById<TextView>(R.id.tv_motion_button)
        val pb_motion_process = view.findViewById<ProgressBar>(R.id.pb_motion_process)
        val tv_motion_process = view.findViewById<TextView>(R.id.tv_motion_process)
        val line = view.findViewById<View>(R.id.line)
        if (showLine) {
            line.setVisibility(View.VISIBLE)
        } else {
            line.setVisibility(View.INVISIBLE)
        }
        // max is set before progress because ProgressBar clamps progress to the current max. With
        // the default max of 100, a target of 300 with progress 250 would otherwise display as
        // 100.
        pb_motion_process.max = task.target
        pb_motion_process.progress = task.progress
        tv_motion_process.text = "" + task.progress + "/" + task.target
        when (task.type) {
            1 -> {
                iv_motion_icon.setImageResource(R.drawable.icon_earn_gold_basketball)
                tv_motion_title.setText("平板支撑")
                tv_motion_des.setText("坚持1分钟，促进血液循环")
            }

            2 -> {
                iv_motion_icon.setImageResource(R.drawable.icon_earn_gold_swim)
                tv_motion_title.setText("散步")
                tv_motion_des.setText("饭后百步走，提神醒脑")
            }

            3 -> {
                iv_motion_icon.setImageResource(R.drawable.icon_earn_gold_pingpang)
                tv_motion_title.setText("打乒乓球")
                tv_motion_des.setText("工作之余动一动，缓解压力")
            }

            4 -> {
                iv_motion_icon.setImageResource(R.drawable.icon_earn_gold_badminton)
                tv_motion_title.setText("打羽毛球")
                tv_motion_des.setText("坚持运动出汗，强身健体")
            }

            5 -> {
                iv_motion_icon.setImageResource(R.drawable.icon_earn_gold_water)
                tv_motion_title.setText("喝水")
                tv_motion_des.setText("每天8杯水，多喝多健康")
            }

            else -> view.setVisibility(View.GONE)
        }
        // A finished task (progress at or above target) shows the gray done state no matter what
        // its state value is.
        if (task.progress >= task.target) {
            ViewVisibilityUtil.show(tv_motion_button)
            tv_motion_button.setText("已完成")
            tv_motion_button.setTextColor(MyApplication.appContext!!.resources.getColor(R.color.c999999))
            tv_motion_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)

        }else{
            // State 0 shows the reward, state 1 runs a countdown and state 2 offers claiming. Any
            // other value leaves the button as inflated, though it is still bound below.
            when (task.state) {
                0 -> {
                    //未达标准，计算金额
                    ViewVisibilityUtil.show(tv_motion_button)
                    tv_motion_button.setText(
                        "赚" + RewardCalculator.calculateReward(
                            UserInfoManager.getUserInfo(MyApplication.appContext!!).gold.toLong(),
                            UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                            task.reward
                        ) + "金币"
                    )

                    tv_motion_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }

                1 -> {
                    //倒计时
                    ViewVisibilityUtil.show(tv_motion_button)
                    // Starts a self-rescheduling one-second countdown that mutates the task object
                    // itself.
                    setSportCountdown(task, tv_motion_button)
                    tv_motion_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)
                }

                2 -> {
                    ViewVisibilityUtil.show(tv_motion_button)
                    tv_motion_button.setText("立即领取")
                    tv_motion_button.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
                }
            }
            // The listener receives the task object, so it sees any state or countdown changes
            // made by the countdown loop.
            ViewClickHelper.bindClick(tv_motion_button, SportTaskClickListener(this, task))
        }

        // Rows are appended in list order; renderTasks clears this container before rebuilding it.
        ll_motion.addView(view)
    }

    /**
     * 设置运动任务倒计时
     */
    private fun setSportCountdown(task: SignInfoBean.SportTask, tv_button: TextView) {
        // Formats the remaining seconds as zero-padded mm:ss. For example, 125 gives "02:05" and
        // 600 gives "10:00"; minutes above 99 are shown in full. Each tick decrements
        // task.countdown and posts itself again after 1000 ms until the count reaches 0.
        val countdown = task.countdown
        var m = (countdown / 60).toString()
        var s = (countdown % 60).toString()
        if (m.length == 1) {
            m = "0$m"
        }
        if (s.length == 1) {
            s = "0$s"
        }
        if (countdown > 0) {
            tv_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)
            tv_button.text = "$m:$s"
            tv_button.postDelayed({
                task.countdown = task.countdown - 1
                setSportCountdown(task, tv_button)
            }, 1000)
        } else {
            // Writing state 2 into the bean makes a later renderTasks draw this task in its claim
            // state.
            task.state = 2
            tv_button.text = "立即领取"
            ViewVisibilityUtil.hide(tv_button)
            tv_button.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addDayTaskItem(task: SignInfoBean.DayTask, showLine: Boolean) {
        // Builds one daily task row. The progress area is shown only for type 2 (video) and type 4
        // (weather). Type 4 rows go to the front of ll_task_new; all other types are appended to
        // ll_task.
        val view = LayoutInflater.from(context).inflate(R.layout.view_task, null)
        val iv_task_icon = view.findViewById<ImageView>(R.id.iv_task_icon)
        val tv_task_title = view.findViewById<TextView>(R.id.tv_task_title)
        val tv_task_des = view.findViewById<TextView>(R.id.tv_task_des)
        val tv_button = view.findViewById<TextView>(R.id.tv_task_button)
        val pb_month_process = view.findViewById<ProgressBar>(R.id.pb_motion_process)
        val tv_motion_process = view.findViewById<TextView>(R.id.tv_motion_process)
        val ll_pb: LinearLayout = view.findViewById(R.id.ll_pb)
        if (task.type != 2 && task.type != 4) {
            ll_pb.setVisibility(View.GONE)
        } else {
            ll_pb.setVisibility(View.VISIBLE)
        }
        val line = view.findViewById<View>(R.id.line)
        if (showLine) {
            line.setVisibility(View.VISIBLE)
        } else {
            line.setVisibility(View.INVISIBLE)
        }
        when (task.type) {
            1 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_luck)
                tv_task_des.setText("每日抽奖3次，即可领取奖励")
                //任务状态不同，tv_button属性不同
                if (task.progress == 1) {
                    tv_button.setText("已完成")
                    tv_task_title.setText("抽奖赚金币3/3")
                    tv_button.setTextColor(requireContext().resources.getColor(R.color.c999999))
                    tv_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)
                } else {
                    if (luckyDrawCount >= 3) {
                        tv_task_title.setText("抽奖赚金币3/3")
                        tv_button.setText("立即领取")
                        tv_button.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
                    } else {
                        tv_task_title.setText("抽奖赚金币" + luckyDrawCount + "/3")
                        tv_button.setText(
                            "赚" + RewardCalculator.calculateReward(
                                UserInfoManager.getUserInfo(MyApplication.appContext!!)
                                    .gold.toLong(),
                                UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                                task.reward
                            ) + "金币"
                        )
                        tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                    }
                }
                line.setVisibility(View.VISIBLE)
            }

            2 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_video)
                tv_task_title.setText("看视频赚金币")
                tv_task_des.setText("安全保障，赚得更安心")
                //任务状态不同，tv_button属性不同
                if (task.progress >= task.target) {
                    ViewVisibilityUtil.show(tv_button)
                    tv_button.setText("已完成")
                    tv_button.setTextColor(requireContext().resources.getColor(R.color.c999999))
                    tv_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)
                } else {
                    if (task.countdown > 0) {
                        setDayCountdown(task, tv_button)
                        tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                    } else {
                        tv_button.text =
                            "赚" + RewardCalculator.calculateReward(
                                UserInfoManager.getUserInfo(MyApplication.appContext!!)
                                    .gold.toLong(),
                                UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                                task.reward
                            ) + "金币"
                        tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                    }
                }
                line.setVisibility(View.VISIBLE)
            }

            3 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_friend)
                tv_task_title.setText("邀请赚金币")
                tv_task_des.setText("好友填写您的邀请码并提现")
                //任务状态不同，tv_button属性不同
                if (activated) {
                    ViewVisibilityUtil.hide(tv_button)
                    task.state = 1
                    tv_button.setText("立即领取")
                    tv_button.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
                } else {
                    ViewVisibilityUtil.show(tv_button)
                    tv_button.text =
                        "赚" + RewardCalculator.calculateReward(
                            UserInfoManager.getUserInfo(MyApplication.appContext!!)
                                .gold.toLong(),
                            UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                            task.reward
                        ) + "金币"
                    tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }
                line.setVisibility(View.VISIBLE)
            }

            4 -> {
                // The weather row's button becomes the download trigger, so a DownloadEvent clicks
                // this button.
                mBtnDownload = tv_button
                iv_task_icon.setImageResource(R.drawable.icon_earn_star)
                tv_task_title.setText("查看天气数据")
                tv_task_des.setText("进入首页，即可领取奖励")
                // Server progress above 0 marks the weather task done for the rest of the day. The
                // flag is never cleared here, only on a date or user change.
                if (task.progress > 0) {
                    weatherDone = true
                }
                //任务状态不同，tv_button属性不同
                if (weatherDone) {
                    ViewVisibilityUtil.show(tv_button)
                    tv_button.setText("已完成")
                    tv_button.setTextColor(requireContext().resources.getColor(R.color.c999999))
                    tv_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)
                } else {
                    tv_button.text =
                        "赚" + RewardCalculator.calculateReward(
                            UserInfoManager.getUserInfo(MyApplication.appContext!!)
                                .gold.toLong(),
                            UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                            task.reward
                        ) + "金币"
                    tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }
                line.setVisibility(View.VISIBLE)
            }

            else -> view.setVisibility(View.GONE)
        }

        //天气任务的进度条显示应用的安装/下载状态
        if (task.type != 4) {
            // Non-weather tasks show progress/target, with max set before progress so the value is
            // not clamped.
            pb_month_process.max = task.target
            pb_month_process.progress = task.progress
            tv_motion_process.text =  "${task.progress}/${task.target}"
        } else {
            // The weather row shows APK state instead of task progress, and its bar becomes the
            // one the download listener updates. Installed and downloaded both show a full bar;
            // otherwise the bar shows 0 out of 100.
            mBtnProgress = pb_month_process
            if (AppUpdateUtils.isInstalled(MyApplication.appContext!!, Constants.PACKAGE_NAME)) {
                pb_month_process.max = 100
                pb_month_process.progress = 100
                tv_motion_process.text = "已安装"

            } else {
                val apkFile = File(
                    AppUpdateUtils.getApkPath(
                        MyApplication.appContext!!,
                        Constants.PACKAGE_NAME
                    )
                )
                if (apkFile.exists()) {
                    pb_month_process.max = 100
                    pb_month_process.progress = 100
                    tv_motion_process.text = "已下载"
                } else {
                    pb_month_process.max = 100
                    pb_month_process.progress = 0
                    tv_motion_process.text = "下载进度"
                }
            }
        }

        // Bound for every type, including finished tasks; the listener gets the task so it can act
        // on its current fields.
        ViewClickHelper.bindClick(tv_button, DayTaskClickListener(this, task))
        //天气任务放在新人任务列表的最前面
        if (task.type == 4){
            // Inserting at index 0 puts the weather row above the newbie rows, which renderTasks
            // has already added by the time the daily list is built.
            ll_task_new.addView(view,0)
        }else{
            ll_task.addView(view)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDayCountdown(task: SignInfoBean.DayTask, tv_button: TextView) {
        // Unlike the sport countdown, this writes the text before checking and keeps ticking while
        // the count is 0 or more. For example, starting from 2 it shows 00:02, 00:01 and 00:00,
        // then on the next tick (count -1) it replaces the text with the reward, leaving
        // task.countdown at -1.
        val countdown = task.countdown
        var m = (countdown / 60).toString()
        var s = (countdown % 60).toString()
        if (m.length == 1) {
            m = "0$m"
        }
        if (s.length == 1) {
            s = "0$s"
        }


        tv_button.text = "$m:$s"
        if (countdown >= 0) {
            task.countdown = task.countdown - 1
            tv_button.setBackgroundResource(R.drawable.bg_earn_gold_gray)
            tv_button.postDelayed({ setDayCountdown(task, tv_button) }, 1000)
        }else{
            tv_button.text = "赚" + RewardCalculator.calculateReward(UserInfoManager.getUserInfo(MyApplication.appContext!!)
                .gold.toLong(), UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate, task.reward) + "金币"
            tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addNewTaskItem(task: SignInfoBean.NewbieTask) {
        // Builds one newbie task row without a progress area. Status 0 shows the visible green
        // reward button; any other status sets up the red claim style with the button hidden. The
        // type picks the icon, texts and click listener, and an unknown type is hidden with no
        // listener.
        val view = LayoutInflater.from(context).inflate(R.layout.view_task, null)
        val iv_task_icon = view.findViewById<ImageView>(R.id.iv_task_icon)
        val tv_task_title = view.findViewById<TextView>(R.id.tv_task_title)
        val tv_task_des = view.findViewById<TextView>(R.id.tv_task_des)
        val tv_button = view.findViewById<TextView>(R.id.tv_task_button)
        view.findViewById<LinearLayout>(R.id.ll_pb).setVisibility(View.GONE)

        /**
         * 是否可以领取，0->进行中，其余->可领取
         */
        tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
        // The default style is applied first, then the status branch below decides the final text,
        // background and visibility.
        ViewVisibilityUtil.show(tv_button)
        if (task.status == 0) {
            tv_button.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
            tv_button.text =
                "赚" + RewardCalculator.calculateReward(
                    UserInfoManager.getUserInfo(MyApplication.appContext!!)
                        .gold.toLong(),
                    UserInfoManager.getUserInfo(MyApplication.appContext!!).goldRate,
                    task.reward
                ) + "金币"
            ViewVisibilityUtil.show(tv_button)
        } else {
            tv_button.setText("立即领取")
            tv_button.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
            ViewVisibilityUtil.hide(tv_button)
        }
        when (task.type) {
            1 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_wall)
                tv_task_title.setText("首次提现")
                tv_task_des.setText("首次提现送金币")
                ViewClickHelper.bindClick(tv_button, NewTaskWithdrawListener(this, task))
            }

            2 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_phone)
                tv_task_title.setText("绑定手机号")
                tv_task_des.setText("安全保障，赚得更安心")
                ViewClickHelper.bindClick(tv_button, NewTaskPhoneListener(this, task))
            }

            3 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_wechat)
                tv_task_title.setText("绑定微信号")
                tv_task_des.setText("绑定微信，福利领不停")
                ViewClickHelper.bindClick(tv_button, NewTaskWechatListener(this, task))
            }

            4 -> {
                iv_task_icon.setImageResource(R.drawable.icon_earn_gold_code)
                tv_task_title.setText("填写邀请码")
                tv_task_des.setText("填入邀请人的邀请码得奖励")
                ViewClickHelper.bindClick(tv_button, NewTaskInviteListener(this, task))
            }

            else -> view.setVisibility(View.GONE)
        }

        // Newbie rows are appended in list order after renderTasks clears the container.
        ll_task_new!!.addView(view)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(initEarnPageEvent: InitEarnPageEvent) {
        this.earnGoldBean = initEarnPageEvent.earnGoldBean
        renderGold()
    }

    /**
     * Presenter callback with page data; a null info reaches renderGold, whose render steps
     * dereference the bean with !!.
     */
    override fun showEarnPageInfo(info: SignInfoBean?) {
        this.earnGoldBean = info
        renderGold()
    }

    @SuppressLint("SetTextI18n")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Acts only once views and the presenter exist. On a new day it resets the ad and weather
        // flags, issues a new activateKey and re-signs. On the same day it loads the ad, then
        // either loads the page or refreshes the totals, and checks activation and the draw count.
        // The stored date is updated on every call.
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            // Dates are compared as the strings DateUtil.getYMDDate returns, so any change in that
            // string counts as a new day.
            if (lastDate != DateUtil.getYMDDate()) {
                adLoaded = false
                loadFeedAd()
                weatherDone = false
                activateKey = java.util.UUID.randomUUID().toString()
                presenter.startSign(activity)
            } else {
                loadFeedAd()
                // Without data the full page is requested; with data only the top totals are
                // refreshed, and the task rows are left as they were.
                if (earnGoldBean == null) {
                    presenter.loadEarnPage()
                } else {
                    tv_total_gold!!.text =
                        UserInfoManager.getUserInfo(MyApplication.appContext!!).gold.toString()
                    tv_money.text =
                        "≈" + UserInfoManager.getUserInfo(MyApplication.appContext!!).money
                            .toString() + "元"
                }
                // Tasks are re-rendered only on the first transition to activated, so repeated
                // checks do not rebuild the lists.
                presenter.checkActivated {
                    if (!activated) {
                        activated = true
                        renderTasks()
                    }
                }
                // Counts only grow and 3 is the cap used by the draw task, so fetching stops once
                // 3 is known; a re-render happens only when the fetched count exceeds the known
                // one.
                if (luckyDrawCount < 3) {
                    presenter.fetchRewardCount { count ->
                        if (luckyDrawCount < count) {
                            luckyDrawCount = count
                            renderTasks()
                        }
                    }
                }
            }
        }
        lastDate = DateUtil.getYMDDate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: views are bound, the placeholder download views are created, the
        // presenter is built with this fragment as its view, and only then is viewCreated set.
        // Recording the user and date here keeps the first onResume from treating them as changed.
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        createHiddenViews()
        presenter = EarnFragmentPresenter(MyApplication.appContext!!, this)
        viewCreated = true
        lastUserId = UserInfoManager.getUserId(MyApplication.appContext!!)
        lastDate = DateUtil.getYMDDate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DownloadEvent) {
        // Simulates a tap on the current download button. Before the weather row exists, this is
        // the detached placeholder, which has no listener bound in the shown code.
        mBtnDownload.performClick()
    }

    override fun onResume() {
        // Handles four things in order: a user change (reset per-user state and reload), a pending
        // draw-count refresh, weather activation while the weather task is not done, and a date
        // change (same as in setUserVisibleHint). The user id and date are recorded afterwards.
        super.onResume()
        // lastUserId is also recorded in onStop, so a login or logout made while this screen was
        // stopped is caught here.
        if (UserInfoManager.getUserId(MyApplication.appContext!!) != lastUserId) {
            luckyDrawCount = 0
            activated = false
            weatherDone = false
            activateKey = java.util.UUID.randomUUID().toString()
            presenter.loadEarnPage()
        }

        if (pendingLuckRefresh && luckyDrawCount < 3) {
            pendingLuckRefresh = false
            presenter.fetchRewardCount { count ->
                if (luckyDrawCount < count) {
                    luckyDrawCount = count
                    renderTasks()
                }
            }
        }
        if (!weatherDone) {
            // The same activateKey is passed to installApk and to the activate call, which ties
            // the install to this activation. The lambda, passed last, consumes pendingInstall so
            // the prompt is shown at most once per download.
            presenter.activate(activateKey, ActivateSuccessListener(this), {
                if (pendingInstall) {
                    pendingInstall = false
                    if (AppUpdateUtils.isInstalled(
                            MyApplication.appContext!!,
                            Constants.PACKAGE_NAME
                        )
                    ) {
                        // Prompts only when the weather package is now installed; the negative
                        // button does nothing.
                        CommonDialog.showDialog(
                            activity, "天气任务提示",
                            "点击进入天气首页即可获取奖励哦", "一会再说", "立即领取",
                            NoOpClickListener, object : OnDialogClickListener {
                                override fun onClick() {
                                    // Opens the weather app by explicit component and passes
                                    // activateKey as an extra, matching the key given to the
                                    // installer and to presenter.activate.
                                    val intent = Intent()
                                    intent.component = ComponentName(
                                        Constants.PACKAGE_NAME,
                                        Constants.ACTIVITY_NAME
                                    )
                                    intent.putExtra("activateKey", activateKey)
                                    startActivity(intent)
                                }
                            }
                        )
                    }
                }
            })
        }
        // Recorded before the date check, so the next call compares against this user.
        lastUserId = UserInfoManager.getUserId(MyApplication.appContext!!)
        // Same new-day handling as setUserVisibleHint, so whichever of the two runs first after
        // midnight triggers it; the other then sees the updated lastDate.
        if (lastDate != DateUtil.getYMDDate()) {
            adLoaded = false
            loadFeedAd()
            weatherDone = false
            activateKey = java.util.UUID.randomUUID().toString()
            presenter.startSign(activity)
        }
        lastDate = DateUtil.getYMDDate()
    }

    override fun onStop() {
        super.onStop()
        // Saving the user id on stop lets onResume detect an account change made while this
        // fragment was not visible.
        lastUserId = UserInfoManager.getUserId(MyApplication.appContext!!)
    }

    /**
     * Base sign-in rewards, one per day cell in order; RewardCalculator scales each one by the
     * user's gold and goldRate before display.
     */
    private val signRewards = arrayOf(666, 888, 1888, 2888, 3888, 5888, 8888)


    private fun renderTasks() {

        //渲染新人任务信息
        ll_task_new!!.removeAllViews()
        // Rebuilds all task lists from earnGoldBean. Newbie statuses are promoted from 0 to 1 when
        // UserInfoManager shows that condition is met, and the bean is mutated in place. Status -1
        // tasks are skipped and counted. The daily and sport lists are rebuilt only when ads are
        // enabled; otherwise they are neither cleared nor rebuilt.
        val newCount = earnGoldBean!!.newbieTaskList.size
        var clickendTaskCount = 0
        for (i in 0 until newCount) {
            val task = earnGoldBean!!.newbieTaskList[i]
            // Each promotion only changes status 0 to 1, so tasks already claimed or hidden (-1)
            // keep their status.
            if (task.type == NewbieTaskEnum.FIRST_WITHDRAWAL.code) {
                //首次提现
                if (UserInfoManager.getUserInfo(MyApplication.appContext!!).firstWithdraw == 1) {
                    //已提现
                    if(task.status == 0){
                        task.status = 1
                    }
                }
            }
            if (task.type == NewbieTaskEnum.BIND_MOBILE.code) {
                //已绑定手机号码
                if (UserInfoManager.getUserInfo(MyApplication.appContext!!).bindMobile == 1) {
                    if (task.status == 0) {
                        task.status = 1
                    }
                }
            }
            if (task.type ==NewbieTaskEnum.BIND_WECHAT.code) {
                //已绑定微信
                if (UserInfoManager.getUserInfo(MyApplication.appContext!!).bindWechat == 1) {
                    if (task.status == 0) {
                        task.status = 1
                    }
                }
            }
            if (task.type ==NewbieTaskEnum.INVITATION_CODE.code) {
                if (UserInfoManager.getUserInfo(MyApplication.appContext!!).invitationCode == 1) {
                    //已绑定邀请码
                    if (task.status == 0) {
                        task.status = 1
                    }
                }
            }
            //状态为-1的任务不显示
            if (task.status != -1) {
                addNewTaskItem(task)
            } else {
                clickendTaskCount++
            }
        }

        // The frame is hidden when every newbie task has status -1, which includes an empty list
        // (0 == 0).
        if (clickendTaskCount == earnGoldBean!!.newbieTaskList.size) {
            ll_new_task_frame.setVisibility(View.GONE)
        } else {
            ll_new_task_frame.setVisibility(View.VISIBLE)
        }

        if (AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)) {
            //显示任务
            //渲染每日任务信息
            ll_task!!.removeAllViews()
            for (i in earnGoldBean!!.pointDailyTaskList.indices) {
                val task = earnGoldBean!!.pointDailyTaskList[i]
                // Every row but the last gets a divider line.
                addDayTaskItem(task, i != earnGoldBean!!.pointDailyTaskList.size - 1)
            }
            /**
             * 运动任务
             */
            ll_motion!!.removeAllViews()
            for (index in earnGoldBean!!.sportsClockInList.indices) {
                // An empty startTime is filled once with the current epoch millis as a string.
                // Because it is stored in the bean, later renders keep the first value.
                if (TextUtils.isEmpty(earnGoldBean!!.sportsClockInList[index].startTime)) {
                    //设置起始时间
                    earnGoldBean!!.sportsClockInList[index].startTime =
                        System.currentTimeMillis().toString()
                }

                val task = earnGoldBean!!.sportsClockInList[index]
                addSportTaskItem(task, index != earnGoldBean!!.sportsClockInList.size - 1)

            }
        }
    }

    private fun reportEarnPage() {
        // Sends a single "earn" tracking event.
        EventTracker().track("earn");
    }

    private fun loadFeedAd() {
        // Does nothing when ads are off or already loaded. Otherwise it starts the feed ad into
        // ll_ad_content if the fragment is attached, then retries every 3 seconds until the ad
        // callback sets adLoaded.
        if (!AdSwitchUtil.isAdEnabled(MyApplication.appContext!!)) {
            //关闭广告
            return
        }
        if (adLoaded) {
            return
        }
        if (isAdded && ll_ad_content != null) {
            val feedId = AdIdBean.eventFeed
            AdBaseManager.getInstance().startAd(
                requireActivity(), feedId, ll_ad_content!!
            ) { adLoaded = true }
        }

        // The retry is posted on a sign cell's view, so it requires findViews to have run. It is
        // scheduled even when the fragment was not attached and no load was attempted.
        sign_item1.postDelayed({
            if (!adLoaded) loadFeedAd()
        }, 3000)
    }

    /**
     * Empty until onViewCreated records the real id; compared in onResume to detect an account
     * change.
     */
    private var lastUserId = ""
    /**
     * Last date seen by onViewCreated, setUserVisibleHint or onResume, used for the new-day
     * checks.
     */
    private var lastDate = ""
    /**
     * Per-day, per-user key shared by the installer, presenter.activate and the weather app
     * intent. A new random UUID is generated on every date or user change.
     */
    private var activateKey = java.util.UUID.randomUUID().toString()

}
