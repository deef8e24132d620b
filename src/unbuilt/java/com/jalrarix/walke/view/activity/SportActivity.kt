/*
 * Shows a list of exercise tasks whose rows let the user count down and claim progress, plus a
 * feed ad. After the layout is set, User().getEarnPointInfo is requested, the resulting
 * EarnGoldBean is kept, and one row per entry of its sportsClockInList is inflated into ll_motion.
 * Each row's button is driven by the entry's progress, total, state and countdown. Rows, countdown
 * callbacks and click listeners all read and change the same MotionProgress objects, so what a row
 * shows depends on that shared state. A reward dialog is also built here, with a timed close
 * button and its own feed ad.
 */
package com.jalrarix.walke.view.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.feed.ToastUtils
import app.ad.feed.getEarnGold
import app.ad.feed.startRotateAnim
import app.ad.feed.startScaleAnim
import app.attendance.model.EarnGoldBean
import app.attendance.model.StepData
import app.challenge.ui.RewardCallbacks
import app.net.repo.RequestApi
import app.net.repo.User
import app.ui.feed.Config
import app.ui.feed.FeedAdLoader
import app.ui.feed.UserManager
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.view.weight.RunHalfViewGroup
import com.happy.walker.R
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

//运动赚金币
class SportActivity : BaseActivity() {

    private var startTime: Long = 0
    private var earnGoldBean: EarnGoldBean? = null
    /**
     * 信息流广告位id
     */
    private var adPosition = "1"
    /**
     * A fresh random id per activity instance, passed to FeedAdLoader together with adPosition.
     */
    private var sessionId = UUID.randomUUID().toString()

    public override fun onCreate (savedInstanceState: Bundle?) {
        // setContentView must run before the findViewById calls in initListeners and below, or
        // those lookups find nothing. The earning request is asynchronous, so the ad setup runs
        // before any list rows exist.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport)
        initListeners()
        loadEarnPointInfo()

        ll_ad_content = findViewById(com.iBookStar.R.id.ll_ad_content)
        showFeedAd()
    }

    private fun showFeedAd() {
        // When ads are disabled the container is hidden rather than left empty; with no container,
        // nothing happens.
        if (ll_ad_content != null) {
            if (Config.isAdEnabled()) {
                FeedAdLoader.loadFeedAd(this, adPosition, sessionId, ll_ad_content!!)
                ll_ad_content!!.visibility = View.VISIBLE
            } else {
                ll_ad_content!!.visibility = View.GONE
            }
        }
    }

    private fun initListeners() {

        findViewById<ImageView>(com.jalrarix.walke.R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(com.jalrarix.walke.R.id.rl_data_detail).setOnClickListener {
            openActivity(HealthDataDetailActivity::class.java)
        }


    }

    private var isLoaded = false
    private fun loadEarnPointInfo() {
        // The request is sent with an empty parameter map.
        val savedParams = HashMap<String, String>()
        User().getEarnPointInfo(savedParams)
                .subscribe({ result ->
                    try {
                        // The bean is stored before showMotionList runs, because that method reads
                        // it through the field with !!. An exception thrown while rows are built
                        // is caught here and shown as the same failure toast as a request error.
                        earnGoldBean = result
                        showMotionList()
                    } catch (e: Exception) {
                        ToastUtils.showToast("加载失败，请稍后重试")
                    }
                }, {
                    ToastUtils.showToast("加载失败，请稍后重试")
                })
    }

    private fun showMotionList() {
        // Existing rows are removed first, so calling this again rebuilds the list instead of
        // appending duplicates.
        findViewById<LinearLayout>(com.jalrarix.walke.R.id.ll_motion).removeAllViews()
        for (index in earnGoldBean!!.sportsClockInList.indices) {
            // An entry with an empty timestamp gets the current time in milliseconds as a string.
            // The second argument is false only for the last entry, so its divider is hidden; with
            // three entries, indices 0 and 1 get a divider and index 2 does not.
            if (TextUtils.isEmpty(earnGoldBean!!.sportsClockInList[index].timestamp))
                earnGoldBean!!.sportsClockInList[index].timestamp = System.currentTimeMillis().toString()
            addMotionView(earnGoldBean!!.sportsClockInList[index], index != earnGoldBean!!.sportsClockInList.size-1)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addMotionView(motionProgress: EarnGoldBean.MotionProgress, isLine: Boolean) {
        val view = LayoutInflater.from(this).inflate(R.layout.view_motion, null)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_motion_icon)
        val tvTitle = view.findViewById<TextView>(R.id.tv_motion_title)
        val tvDes = view.findViewById<TextView>(R.id.tv_motion_des)
        var tvButton = view.findViewById<TextView>(R.id.tv_motion_button)
        var pbProgress = view.findViewById<ProgressBar>(R.id.pb_motion_process)
        var tvProgress = view.findViewById<TextView>(R.id.tv_motion_process)
        val line = view.findViewById<View>(com.iBookStar.R.id.line)

        // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
        // others.
        if (isLine) line.visibility = View.VISIBLE else line.visibility = View.INVISIBLE

        // max is set before progress so the new progress is not clamped to the bar's previous max.
        pbProgress.max = motionProgress.total
        pbProgress.progress = motionProgress.progress
        tvProgress.text = "${motionProgress.progress}/${motionProgress.total}"
        // Types 1 to 5 each set a fixed icon, title and description; any other type leaves the
        // layout's defaults.
        when(motionProgress.type) {
            1 -> {
                ivIcon.setImageResource(R.drawable.icon_earn_gold_basketball)
                tvTitle.text = "平板支撑"
                tvDes.text = "坚持1分钟，促进血液循环"
            }
            2 -> {
                ivIcon.setImageResource(R.drawable.icon_earn_gold_swim)
                tvTitle.text = "散步"
                tvDes.text = "饭后百步走，提神醒脑"
            }
            3 -> {
                ivIcon.setImageResource(R.drawable.icon_earn_gold_pingpang)
                tvTitle.text = "打乒乓球"
                tvDes.text = "工作之余动一动，缓解压力"
            }
            4 -> {
                ivIcon.setImageResource(R.drawable.icon_earn_gold_badminton)
                tvTitle.text = "打羽毛球"
                tvDes.text = "坚持运动出汗，强身健体"
            }
            5 -> {
                ivIcon.setImageResource(R.drawable.icon_earn_gold_water)
                tvTitle.text = "喝水"
                tvDes.text = "每天8杯水，多喝多健康"
            }
        }
        // A finished row is greyed out regardless of its state, and it gets no click listener
        // because the listener is only set in the else branch.
        if (motionProgress.progress >= motionProgress.total) {
            tvButton.clearAnimation()
            tvButton.text = "已完成"
            tvButton.setTextColor(resources.getColor(com.iBookStar.R.color.c999999))
            tvButton.setBackgroundResource(R.drawable.bg_earn_gold_gray_button)
        } else {
            // State 0 shows the reward amount, state 1 runs the countdown, and state 2 offers the
            // claim with a pulsing button. Any other state leaves the button's look unchanged but
            // still attaches the listener.
            when(motionProgress.state) {
                0 -> {
                    tvButton.clearAnimation()
                    // Throws if UserManager.userInfo is null. When reached from loadEarnPointInfo,
                    // the surrounding catch reports it with a toast.
                    tvButton.text = "赚${getEarnGold(UserManager.userInfo!!.gold, UserManager.userInfo!!.rate, motionProgress.reward)}金币"
                    tvButton.setBackgroundResource(R.drawable.bg_earn_gold_green_button)
                }
                1 -> {
                    tvButton.clearAnimation()
                    startCountdown(motionProgress, tvButton)
                    tvButton.setBackgroundResource(R.drawable.bg_earn_gold_gray_button)
                }
                2 -> {
                    tvButton.startScaleAnim()
                    tvButton.text = "立即领取"
                    tvButton.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
                }
            }
            tvButton.setOnClickListener {
                // State is read when the click happens, not when the row was built, so a row that
                // startCountdown has moved to state 2 becomes claimable without being rebuilt.
                if (motionProgress.state == 2) {
                    // Adds one to progress, stamps the time, returns to state 1 and, unless the row
                    // is now complete, restarts the countdown from the bean's current countdown value.
                    motionProgress.progress++
                    motionProgress.timestamp = System.currentTimeMillis().toString()
                    motionProgress.state = 1

                    pbProgress.max = motionProgress.total
                    pbProgress.progress = motionProgress.progress
                    tvProgress.text = "${motionProgress.progress}/${motionProgress.total}"
                    tvButton.clearAnimation()
                    if (motionProgress.progress >= motionProgress.total) {
                        tvButton.text = "已完成"
                        tvButton.setTextColor(resources.getColor(com.iBookStar.R.color.c999999))
                        tvButton.setBackgroundResource(R.drawable.bg_earn_gold_gray_button)
                        // Removing the listener stops a completed row from reacting to further
                        // taps.
                        tvButton.setOnClickListener(null)
                    } else {
                        startCountdown(motionProgress, tvButton)
                    }
                }
            }
        }
        // Rows are appended in list order to the same container that showMotionList clears.
        findViewById<LinearLayout>(com.jalrarix.walke.R.id.ll_motion).addView(view)
    }

    private fun startCountdown(motionProgress: EarnGoldBean.MotionProgress, tvButton: TextView) {
        // countdown is in seconds and is split into zero-padded minutes and seconds. For example,
        // 125 gives "2" and "5", which are padded to "02:05".
        val countdown = motionProgress.countdown
        var minutes = (countdown / 60).toString()
        var seconds = (countdown % 60).toString()
        if (minutes.length == 1) {
            minutes = "0" + minutes
        }
        if (seconds.length == 1) {
            seconds = "0" + seconds
        }
        if (countdown > 0) {
            tvButton.setBackgroundResource(R.drawable.bg_earn_gold_gray_button)
            tvButton.text = "$minutes:$seconds"
            // Each tick lowers the bean's own countdown and calls this method again one second
            // later. The remaining time therefore lives in the MotionProgress object and carries
            // over if the list is rebuilt.
            tvButton.postDelayed({
                motionProgress.countdown--
                startCountdown(motionProgress, tvButton)
            }, 1000)
        } else {
            // When the countdown reaches zero the entry is marked state 2, so the row's click
            // listener will accept a claim.
            motionProgress.state = 2
            tvButton.text = "立即领取"
            tvButton.startScaleAnim()
            tvButton.setBackgroundResource(R.drawable.bg_earn_gold_red_button)
        }
    }

    private fun requestData(url: String, savedParams: HashMap<String, String>, clickCallback: RewardCallbacks.OnRequestCallback) {
        RequestApi.request(url, savedParams)
                .subscribe({
                    // onSuccess is skipped once the activity is finishing; the error handler is
                    // empty, so a failed request calls nothing.
                    if (!isFinishing) clickCallback.onSuccess()
                }, {})
    }


    private fun showStormSuccessDialog(msg: StepData, double: Boolean, clickCallback: RewardCallbacks.OnDialogCallback) {
        val dialog = Dialog(this, R.style.ADDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_storm_success, null)
        val ivGift = view.findViewById<ImageView>(R.id.iv_gift)
        val ivDouble = view.findViewById<ImageView>(R.id.iv_x2)
        val tvGiftDes = view.findViewById<TextView>(R.id.tv_gift_des)
        val tvButton = view.findViewById<TextView>(R.id.tv_button)
        val tvMyGold = view.findViewById<TextView>(R.id.tv_my_gold)
        val tvCountDownNum = view.findViewById<TextView>(R.id.tv_countdownNum)
        val ivClose = view.findViewById<ImageView>(com.iBookStar.R.id.iv_close)
        // fl_ad_content is pointed at the dialog's container, so the ad load further down fills
        // the dialog and not the activity.
        fl_ad_content = view.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)
        val ivLight = view.findViewById<View>(R.id.iv_light)
        ivLight.startRotateAnim()

        // The timer fires at once and then every second, so the numbers go 3, 2, 1, 0. About three
        // seconds after showing, the count is hidden and the close icon appears.
        var countDown: Int = 4
        var mTimer = Timer()
        val countDownTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so view changes and the count update
                // are posted to the UI thread.
                runOnUiThread {
                    countDown--
                    tvCountDownNum.text = countDown.toString()
                    if (countDown <= 0) {
                        mTimer.cancel()
                        tvCountDownNum.visibility = View.GONE
                        ivClose.visibility = View.VISIBLE
                        // When doubleFlag is not 1, the button that was disabled further down is
                        // re-enabled once the countdown ends.
                        if (msg.doubleFlag != 1) tvButton.isClickable = true
                    }
                }
            }
        }
        mTimer.schedule(countDownTask, 0, 1000)

        ivClose.setOnClickListener {
            countDownTask.cancel()
            mTimer.purge()
            mTimer.cancel()
            dialog.dismiss()
            // When double is true, the task list is rebuilt after the dialog is dismissed.
            if (double) {
                showMotionList()
            }
        }

        ivGift.setImageResource(R.drawable.icon_big_gold)
        tvGiftDes.text = Html.fromHtml("恭喜获得<font color='#FFED54'>${msg.gold}</font>金币")

        tvButton.setOnClickListener {
            countDownTask.cancel()
            mTimer.purge()
            mTimer.cancel()
            dialog.dismiss()
            // The callback is told whether this reward offered doubling.
            clickCallback.onConfirm(msg.doubleFlag == 1)
            if (double) {
                showMotionList()
            }
        }

        // Doubling is offered only when doubleFlag is 1 and ads are enabled; otherwise the button
        // starts disabled with the plain accept text.
        if (msg.doubleFlag == 1 && Config.isAdEnabled()) {
            tvButton.text = "奖励翻倍"
            ivDouble.visibility = View.VISIBLE
            tvButton.startScaleAnim()
            tvButton.setBackgroundResource(R.drawable.bg_luck_rule_button)
        } else {
            tvButton.setBackgroundResource(R.drawable.bg_round_gray_20)
            tvButton.isClickable = false
            tvButton.text = "开心收下"
            ivDouble.visibility = View.GONE
        }

        // Shows the total gold followed by "≈", the cash value and the yuan character.
        tvMyGold.text = (msg.totalGold.toString() + "≈" + msg.cashYuan) + "元"
        tvCountDownNum.text = "3"

        if (Config.isAdEnabled())
            FeedAdLoader.loadFeedAd(this, popFeedAdId.toString(), UUID.randomUUID().toString(), fl_ad_content)
        else
            fl_ad_content.visibility = View.GONE

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // With both settings off, the dialog can only be closed through the close icon or the
        // button, and both of those also stop the timer.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        if (msg.doubleFlag != -1 && Config.isAdEnabled()) {
            ToastUtils.showToast("加载中，请稍后~")
        }
        // The dialog is shown after 150 ms on the main thread, and only if the activity is not
        // finishing and the dialog is not already on screen.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !dialog.isShowing) {
                dialog.show()
            }
        }, 150)
    }

}
