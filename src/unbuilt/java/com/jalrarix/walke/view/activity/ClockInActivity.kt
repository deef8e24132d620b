/*
 * Runs a daily morning or night clock-in page. onCreate shows a loading dialog, binds the back and
 * clock-in buttons and requests the clock-in info, passing this activity to the success and error
 * callbacks. updateViews themes the page from clockInState, then either prints the coin reward on
 * the button or starts a once-per-second countdown on the timer/timerTask pair. cancelTimers,
 * called from onDestroy, stops that pair. showGiftDialog builds a reward dialog that cannot be
 * cancelled, with its own one-second countdown Timer and an optional feed ad, and shows it 150 ms
 * later on the main looper.
 */
package com.jalrarix.walke.view.activity

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.view.weight.RunHalfViewGroup
import com.happy.walker.R
import com.jalrarix.walke.R as WalkeR
import com.iBookStar.R as IBookStarR
import walker.app.common.manager.AdConfig
import walker.app.common.manager.FeedAdLoader
import app.ui.feed.UserManager
import walker.app.common.net.api.ApiService
import walker.app.common.ui.activity.ClockInClickListener
import walker.app.common.ui.activity.ClockInCountdownTask
import walker.app.common.ui.activity.ClockInErrorCallback
import walker.app.common.ui.activity.ClockInInfoCallback
import walker.app.common.ui.activity.DialogShowListener
import walker.app.common.ui.activity.GiftButtonClickListener
import walker.app.common.ui.activity.GiftCountdownTask
import walker.app.common.util.AnimHelper
import walker.app.common.util.LoadingDialog
import walker.app.common.util.RewardCalc
import walker.app.common.util.ToastUtil
import walker.data.model.bean.ClockInInfo
import app.attendance.model.StepData
import walker.data.util.DateUtil
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class ClockInActivity : BaseActivity() {

    /**
     * updateViews creates this timer and its task together when clock-in is not yet open;
     * cancelTimers cancels both and sets them back to null.
     */
    var timer: Timer? = null
    var remainingSeconds: Long = 0
    /**
     * Latest clock-in info; updateViews returns without touching any view while this is null.
     */
    var clockInState: ClockInInfo? = null
    var timerTask: TimerTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_clock_in)
        // The dialog goes up before the request starts, so the page stays covered while the
        // clock-in info loads.
        LoadingDialog.show(this, "加载中。。。")
        bindClickListeners()

        // Listeners are bound first, so the buttons already work while the request is in flight.
        loadClockInState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its task stops firing once the activity is gone.
        cancelTimers()
    }

    fun bindClickListeners() {
        findViewById<ImageView>(WalkeR.id.iv_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(WalkeR.id.rl_button).setOnClickListener(ClockInClickListener(this))
    }

    fun loadClockInState() {
        // The clock-in info request is sent with an empty parameter map.
        val params = HashMap<String?, Any?>()
        ApiService.getClockInInfo(params).subscribe(ClockInInfoCallback(this), ClockInErrorCallback(this))
    }

    /**
     * The null-safe calls let this run whether or not a countdown was ever started.
     */
    fun cancelTimers() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    fun updateViews() {
        // Network callbacks can arrive after finish(), so views are left alone from then on.
        if (isFinishing) {
            return
        }
        if (clockInState == null) {
            return
        }

        val rootLayout = findViewById<ScrollView>(WalkeR.id.rl_root)
        rootLayout.visibility = View.VISIBLE
        // clockInType 2 picks the night theme and 1 the morning theme. Any other value skips both
        // branches but still fills in the date, name, VIP badge and button below.
        if (clockInState?.clockInType == 2) {
            //晚上
            val tvTitle = findViewById<TextView>(WalkeR.id.tv_title)
            val tvClockInTime = findViewById<TextView>(WalkeR.id.tv_clockin_time)
            // overtime 0 picks the first label and time range; any other value picks the make-up
            // label and the later range.
            if (clockInState?.overtime == 0) {
                tvTitle.text = "早睡打卡"
                tvClockInTime.text = "早睡打卡 20:00-23:00"
            } else {
                tvTitle.text = "早睡补卡"
                tvClockInTime.text = "早睡补卡 23:00-06:00"
            }
            findViewById<ImageView>(WalkeR.id.iv_img).setImageResource(R.drawable.img_clockin_night)
            findViewById<TextView>(WalkeR.id.tv_clockin_time).setTextColor(
                resources.getColor(
                    R.color.cc3ccee
                )
            )
            findViewById<ScrollView>(WalkeR.id.rl_root).setBackgroundResource(R.color.c6786A6)
            findViewById<RelativeLayout>(WalkeR.id.rl_night).visibility = View.VISIBLE
            findViewById<RelativeLayout>(WalkeR.id.rl_morning).visibility = View.GONE
            findViewById<TextView>(WalkeR.id.tv_des).text = "再忙也要记得早睡哦"
            findViewById<RelativeLayout>(WalkeR.id.rl_center).setBackgroundResource(R.drawable.bg_clockin_center_night)
            findViewById<ImageView>(WalkeR.id.iv_img_des).setImageResource(R.drawable.icon_clockin_goodnight)
        } else if (clockInState?.clockInType == 1) {
            //早上
            val tvTitle = findViewById<TextView>(WalkeR.id.tv_title)
            val tvClockInTime = findViewById<TextView>(WalkeR.id.tv_clockin_time)
            // Same overtime rule as the night branch, with the morning label and time ranges.
            if (clockInState?.overtime == 0) {
                tvTitle.text = "早起打卡"
                tvClockInTime.text = "早起打卡 06:00-09:00"
            } else {
                tvTitle.text = "早起补卡"
                tvClockInTime.text = "早起补卡 09:00-20:00"
            }
            findViewById<ImageView>(WalkeR.id.iv_img).setImageResource(R.drawable.img_clockin_morning)
            findViewById<TextView>(WalkeR.id.tv_clockin_time).setTextColor(resources.getColor(R.color.white))
            findViewById<ScrollView>(WalkeR.id.rl_root).setBackgroundResource(R.color.c9ED1DF)
            findViewById<RelativeLayout>(WalkeR.id.rl_night).visibility = View.GONE
            findViewById<RelativeLayout>(WalkeR.id.rl_morning).visibility = View.VISIBLE
            findViewById<TextView>(WalkeR.id.tv_des).text = "真开心又在清晨遇见你"
            findViewById<RelativeLayout>(WalkeR.id.rl_center).setBackgroundResource(R.drawable.bg_clockin_center_morning)
            findViewById<ImageView>(WalkeR.id.iv_img_des).setImageResource(R.drawable.icon_clockin_goodmorning)
        }
        // Date and user name come from the current day and UserManager, not from clockInState.
        findViewById<TextView>(WalkeR.id.tv_day).text = DateUtil.getDayOfMonth().toString()
        findViewById<TextView>(WalkeR.id.tv_ym).text = DateUtil.getYearMonth()
        findViewById<TextView>(WalkeR.id.tv_user_name).text = UserManager.getUserInfo().nickname
        val ivDouble = findViewById<ImageView>(WalkeR.id.iv_double)
        // The iv_double badge is shown only for VIP users.
        if (UserManager.isVip()) {
            ivDouble.visibility = View.VISIBLE
        } else {
            ivDouble.visibility = View.GONE
        }
        // canClockIn 1 shows the arrow and the reward text. Any other value hides the arrow and
        // starts the countdown instead.
        if (clockInState?.canClockIn == 1) {
            findViewById<ImageView>(WalkeR.id.iv_trigonum).visibility = View.VISIBLE
            val tvButtonDes = findViewById<TextView>(WalkeR.id.tv_button_des)
            if (clockInState?.overtime == 0) {
                // RewardCalc.compute combines the user's baseReward and multiplier with the
                // state's point. If point is null, the !! throws NullPointerException.
                tvButtonDes.text = "打卡+${
                    RewardCalc.compute(
                        UserManager.getUserInfo().baseReward,
                        UserManager.getUserInfo().multiplier,
                        clockInState?.point!!
                    )
                }金币"
            } else {
                tvButtonDes.text = "补卡+${
                    RewardCalc.compute(
                        UserManager.getUserInfo().baseReward,
                        UserManager.getUserInfo().multiplier,
                        clockInState?.point!!
                    )
                }金币"
            }
        } else {
            findViewById<ImageView>(WalkeR.id.iv_trigonum).visibility = View.GONE
            // clockInState is non-null here because of the check at the top. The task runs at once
            // and then every 1000 ms.
            timerTask = ClockInCountdownTask(clockInState!!, this)
            timer = Timer()
            timer?.schedule(timerTask, 0, 1000)
        }
    }

    /**
     * Splits s into hours, minutes and seconds and pads each part to two digits. For example, 3725
     * gives 01:02:05. Hours are not capped, so 360000 gives 100:00:00. A negative value is not
     * padded: -5 gives 00:00:-5.
     */
    fun formatCountdown(s: Int): String {
        var hour: String = (s / 3600).toString()
        var minute: String = (s / 60 % 60).toString()
        var seconds: String = (s % 60).toString()
        if (hour.length == 1) {
            hour = "0$hour"
        }
        if (minute.length == 1) {
            minute = "0$minute"
        }
        if (seconds.length == 1) {
            seconds = "0$seconds"
        }
        return "$hour:$minute:$seconds"
    }

    fun showGiftDialog(data: StepData) {
        // Skips building a dialog on a destroyed activity.
        if (isDestroyed) {
            return
        }
        val dialog = Dialog(this@ClockInActivity, R.style.ADDialogStyle)
        val view =
            LayoutInflater.from(this@ClockInActivity).inflate(R.layout.dialog_storm_success, null)
        val ivGift = view.findViewById<ImageView>(R.id.iv_gift)
        val ivX2 = view.findViewById<ImageView>(R.id.iv_x2)
        val tvGiftDes = view.findViewById<TextView>(R.id.tv_gift_des)
        val tvButton = view.findViewById<TextView>(R.id.tv_button)
        val tvMyGold = view.findViewById<TextView>(R.id.tv_my_gold)

        val tvCountdownNum = view.findViewById<TextView>(R.id.tv_countdownNum)
        val ivClose = view.findViewById<ImageView>(IBookStarR.id.iv_close)

        fl_ad_content = view.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)
        AnimHelper.startLight(view.findViewById<View>(R.id.iv_light))
        // This local shadows the field of the same name. It is passed as the starting count of 4
        // to GiftCountdownTask, together with the views and Timer that task is handed.
        var remainingSeconds: Int = 4
        val handler: Timer = Timer()
        val task = GiftCountdownTask(
            this,
            remainingSeconds,
            tvCountdownNum,
            data,
            tvButton,
            ivClose,
            handler
        )
        // The task first runs immediately, then every 1000 ms.
        handler.schedule(task, 0, 1000)
        // Cancelling the task and its Timer before dismissing keeps the countdown from running
        // after the dialog closes.
        ivClose.setOnClickListener {
            task.cancel()
            handler.cancel()
            dialog.dismiss()
        }
        ivGift.setImageResource(R.drawable.icon_big_gold)
        tvGiftDes.setText(Html.fromHtml("恭喜获得<font color='#FFED54'>${data.f_coins}</font>金币"))
        // The button listener gets the same task, Timer and dialog that the close button uses.
        tvButton.setOnClickListener(GiftButtonClickListener(this, data, task, handler, dialog))
        // Only f_status 1 with feed ads enabled turns the button into a pulsing double-reward
        // action. Otherwise it is grey and not clickable.
        if (data.f_status == 1 && AdConfig.isFeedEnabled()) {
            tvButton.setText("奖励翻倍")
            ivX2.setVisibility(View.VISIBLE)
            AnimHelper.startPulse(tvButton)
            tvButton.setBackgroundResource(R.drawable.bg_luck_rule_button)
        } else {
            tvButton.setBackgroundResource(R.drawable.bg_round_gray_20)
            tvButton.setClickable(false)
            tvButton.setText("开心收下")
            ivX2.setVisibility(View.GONE)
        }

        // Shows the total coins next to the approximate total amount.
        tvMyGold.setText("" + data.f_total_coins + "≈" + data.f_total_amount + "元")
        tvCountdownNum.setText("3")
        // With feed ads on, a fresh random UUID is passed to each ad load, and the ad goes into
        // fl_ad_content. With them off, the container is hidden.
        if (AdConfig.isFeedEnabled()) {
            FeedAdLoader.showFeedAd(
                this,
                getPopFeedAdId().toString() + "",
                UUID.randomUUID().toString(),
                fl_ad_content
            )
        } else {
            fl_ad_content.setVisibility(View.GONE)
        }
        dialog.setContentView(view)
        dialog.setOnShowListener(DialogShowListener(dialog))
        // Outside touches and the back key cannot dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The toast appears only when f_status is not -1 and feed ads are enabled.
        if (data.f_status != -1 && AdConfig.isFeedEnabled()) {
            ToastUtil.show("加载中，请稍后~")
        }
        // The dialog is shown 150 ms after it is built, posted to the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ dialog.show() }, 150)
    }
}
