/*
 * Shows the morning or night check-in card and lets the user check in when allowed. Each onResume
 * loads info through ClockInPresenter, stores it and redraws, and a successful check-in reloads
 * it. When check-in is closed, a one-second Timer counts down the info's timeSlot on the UI thread
 * and reloads once it runs out. stopTimer runs before every redraw and on destroy, so only one
 * countdown runs at a time.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.view.View
import com.jallenia.base.data.bean.ClockInInfoBean
import com.happy.walker.R
import java.util.Timer
import java.util.TimerTask
import unnamed.ActivityClockInBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.ClockInPresenter
import unnamed.DateUtils
import unnamed.PointCalculator
import unnamed.UserStore
import unnamed.clickWithTrigger

class ClockInActivity : BaseActivity<BaseViewModel<*>, ActivityClockInBinding>() {
    private lateinit var presenter: ClockInPresenter
    /**
     * Null until the first load returns; until then, clicks on the check-in button do nothing.
     */
    private var clockInInfo: ClockInInfoBean? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_clock_in
    }

    override fun initView() {
        presenter = ClockInPresenter()
        bindClickListeners()
    }

    override fun initDataObserver() {
    }

    private fun bindClickListeners() {
        mDataBinding.ivBack.clickWithTrigger {
            finish()
        }

        // Only access 1 allows a check-in and other levels ignore the click. The callback reloads
        // the card after a check-in.
        mDataBinding.rlButton.clickWithTrigger {
            clockInInfo?.let {
                if (it.access == 1) {
                    presenter.clockIn(this) { loadClockInInfo() }
                }
            }
        }
    }

    private fun loadClockInInfo() {
        presenter.loadInfo(this) { info ->
            this.clockInInfo = info
            updateViews()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateViews() {
        clockInInfo?.let { info ->
            // 停止上一次的倒计时，避免多个计时器同时运行
            stopTimer()
            mDataBinding.llStatus.visibility = View.VISIBLE

            // 根据打卡类型设置显示内容
            when (info.currentClockInType) {
                2 -> { // 早睡
                    if (info.isOvertime == 0) {
                        mDataBinding.tvTitle.text = "早睡打卡"
                        mDataBinding.tvTime.text = "早睡打卡 20:00-23:00"
                    } else {
                        mDataBinding.tvTitle.text = "早睡补卡"
                        mDataBinding.tvTime.text = "早睡补卡 23:00-06:00"
                    }
                    mDataBinding.ivIllustration.setImageResource(R.drawable.img_clockin_night)
                    mDataBinding.tvTime.setTextColor(resources.getColor(R.color.cc3ccee))
                    mDataBinding.llStatus.setBackgroundResource(R.color.c6786A6)
                    mDataBinding.llNightTip.visibility = View.VISIBLE
                    mDataBinding.llMorningTip.visibility = View.GONE
                    mDataBinding.tvSlogan.text = "再忙也要记得早睡哦"
                    mDataBinding.llCenter.setBackgroundResource(R.drawable.bg_clockin_center_night)
                    mDataBinding.ivTipIcon.setImageResource(R.drawable.icon_clockin_goodnight)
                }

                1 -> { // 早起
                    if (info.isOvertime == 0) {
                        mDataBinding.tvTitle.text = "早起打卡"
                        mDataBinding.tvTime.text = "早起打卡 06:00-09:00"
                    } else {
                        mDataBinding.tvTitle.text = "早起补卡"
                        mDataBinding.tvTime.text = "早起补卡 09:00-20:00"
                    }
                    mDataBinding.ivIllustration.setImageResource(R.drawable.img_clockin_morning)
                    mDataBinding.tvTime.setTextColor(resources.getColor(R.color.white))
                    mDataBinding.llStatus.setBackgroundResource(R.color.c9ED1DF)
                    mDataBinding.llNightTip.visibility = View.GONE
                    mDataBinding.llMorningTip.visibility = View.VISIBLE
                    mDataBinding.tvSlogan.text = "真开心又在清晨遇见你"
                    mDataBinding.llCenter.setBackgroundResource(R.drawable.bg_clockin_center_morning)
                    mDataBinding.ivTipIcon.setImageResource(R.drawable.icon_clockin_goodmorning)
                }
            }

            // 设置日期
            mDataBinding.tvDay.text = DateUtils.DateHelper.getCurrentDayOfMonth().toString()
            mDataBinding.tvYearMonth.text = DateUtils.DateHelper.getYearMonth()

            // 设置用户信息（从UserStore）
            mDataBinding.tvNickname.text = UserStore.getUserInfo(this).nickname

            // 设置双倍点数图标
            if (UserStore.isDoublePointEnabled(this)) {
                mDataBinding.ivDoublePoint.visibility = View.VISIBLE
            } else {
                mDataBinding.ivDoublePoint.visibility = View.GONE
            }

            // 根据打卡级别显示不同内容
            if (info.access == 1) { // 可打卡
                mDataBinding.rlBonus.visibility = View.VISIBLE
                // Both branches compute the points the same way; only the label text differs.
                if (info.isOvertime == 0) {
                    // 计算基础奖励
                    val basePoint = PointCalculator.calculatePoints(
                        UserStore.getUserInfo(this).point,
                        UserStore.getUserInfo(this).startDoublePoint,
                        info.point.toInt()
                    )
                    mDataBinding.tvCountdown.text = "打卡+${basePoint}金币"
                } else {
                    // 计算补卡奖励
                    val makeupPoints = PointCalculator.calculatePoints(
                        UserStore.getUserInfo(this).point,
                        UserStore.getUserInfo(this).startDoublePoint,
                        info.point.toInt()
                    )
                    mDataBinding.tvCountdown.text = "补卡+${makeupPoints}金币"
                }
            } else { // 不可打卡，显示倒计时
                mDataBinding.rlBonus.visibility = View.GONE

                // The TimerTask runs on the Timer's own thread, so each tick posts to the text
                // view and touches the views and timeSlot on the UI thread.
                timerTask = object : TimerTask() {
                    override fun run() {
                        mDataBinding.tvCountdown.post {
                            // 根据打卡类型显示不同的倒计时文本
                            if (info.currentClockInType == 2) {
                                // On the night card the countdown runs to the morning check-in,
                                // and on the morning card it runs to the night check-in.
                                mDataBinding.tvCountdown.text = "距离早起打卡 ${formatCountdown(info.timeSlot)}"
                            } else {
                                mDataBinding.tvCountdown.text = "距离早睡打卡 ${formatCountdown(info.timeSlot)}"
                            }

                            // Decrements the shared info object, so the count carries from tick to
                            // tick. After the tick that shows 00:00:00, timeSlot becomes -1, which
                            // stops the timer and reloads the card.
                            info.timeSlot--
                            if (info.timeSlot < 0) {
                                stopTimer()
                                loadClockInInfo()
                            }
                        }
                    }
                }

                timer = Timer()
                // The first tick runs immediately, then every 1000 ms.
                timer?.schedule(timerTask, 0, 1000)
            }
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds, without wrapping hours at 24.
     * Example: 3725 gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, so the result is
     * 01:02:05.
     */
    private fun formatCountdown(totalSeconds: Int): String {
        var hour = (totalSeconds / 3600).toString()
        var minute = (totalSeconds / 60 % 60).toString()
        var second = (totalSeconds % 60).toString()

        if (hour.length == 1) hour = "0$hour"
        if (minute.length == 1) minute = "0$minute"
        if (second.length == 1) second = "0$second"

        return "$hour:$minute:$second"
    }

    /**
     * Cancels both the task and the timer and clears the references. Calling it with nothing
     * scheduled does nothing.
     */
    private fun stopTimer() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the card is current after returning from another screen.
        loadClockInInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }
}
