/*
 * Shows stored step records for today and the current week, converts today's steps into distance,
 * duration and calories, and optionally loads a feed ad. onCreate calls loadRecords, which opens
 * the database and trims it once it holds more than six records. loadRecords then fills the today
 * views through updateStepViews and the weekly chart through refreshChart. The format helpers all
 * scale the step count by 0.6 and depend only on their argument.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.DateUtil
import app.ad.feed.PreferenceHelper
import app.main.core.data.StepCache
import app.main.core.data.db.SportDatabase
import app.main.core.data.model.SportRecord
import app.main.core.feed.FeedAdLoader
import app.main.core.feed.FeedAdSwitch
import app.splash.timeout.SportRecordBackListener
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R
import kotlinx.android.synthetic.main.activity_sport_record.*
import java.util.UUID

class SportRecordActivity : BaseActivity() {

    /**
     * Today's displayed total: the database steps plus the stored step_user offset, set in
     * updateStepViews.
     */
    var stepCount = 0
    var database: SportDatabase? = null
    val records: MutableList<SportRecord> = mutableListOf()

    var adPosition = "1"
    /**
     * A fresh random id for each activity instance, passed with adPosition to FeedAdLoader.
     */
    var sessionId = UUID.randomUUID().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport_record)
        loadRecords()

        val ll = findViewById<LinearLayout>(com.iBookStar.R.id.ll_ad_content)

        ll_ad_content = ll

        // The ad container is shown only when the switch is on; otherwise it is hidden and no load
        // is requested.
        if (FeedAdSwitch.isEnabled()) {
            FeedAdLoader.load(this, adPosition, sessionId, ll_ad_content!!)
            ll_ad_content!!.visibility = View.VISIBLE
        } else {
            ll_ad_content!!.visibility = View.GONE
        }

        iv_back.setOnClickListener(SportRecordBackListener(this))
    }


    fun loadRecords() {
        database = SportDatabase(this)
        records.clear()
        database?.records?.let { records.addAll(it) }
        // 超过 6 条记录时按日期清理，然后重新读取
        if (records.size > 6) {
            for (record in records) {
                if (DateUtil.isValid(record.date ?: "")) {
                    database?.deleteRecord(record.date ?: "")
                }
            }
            records.clear()
            database?.records?.let { records.addAll(it) }
        }
        val todayRecord = database?.getRecord(DateUtil.today())
        // A missing record or an empty steps string shows zero instead of reaching toInt.
        if (todayRecord != null && !todayRecord.steps.isNullOrEmpty()) {
            updateStepViews(todayRecord.steps?.toInt() ?: 0)
        } else {
            updateStepViews(0)
        }
        refreshChart()
    }

    fun updateStepViews(stepCount: Int) {
        // Nothing is updated, including StepCache, when appContext is null.
        MyApplication.appContext?.let {
            this.stepCount = stepCount + PreferenceHelper.getInt(it, "step_user")
            StepCache.stepCount = this.stepCount
            val courseText = "${formatDistance(this.stepCount)}公里"
            // The last two characters, the 公里 suffix, are drawn at 11dp; for example, 10000 steps
            // gives 6000/1000, so "6.00公里".
            setSpanSize(
                tv_today_step_course,
                courseText,
                11,
                courseText.length - 2,
                courseText.length
            )
            tv_today_hour.text = formatHours(this.stepCount)
            tv_today_min.text = formatMinutes(this.stepCount)
            val powerText = "${formatCalories(this.stepCount)}千卡"
            setSpanSize(
                tv_today_step_power,
                powerText,
                11,
                powerText.length - 2,
                powerText.length
            )
        }
    }

    fun formatHours(stepCount: Int): String {
        // For 10000 steps: 10000*0.6/3600 = 1.67, truncated to 1 and padded to "01".
        val hours = (stepCount * 0.6 / 60 / 60).toInt()
        return if (hours < 10) "0$hours" else hours.toString()
    }

    fun formatMinutes(stepCount: Int): String {
        // For 10000 steps: 6000/60 = 100 minutes, and 100 % 60 = 40, so "40"; together with the
        // hours this reads 01:40.
        val finalMinute = (stepCount * 0.6 / 60 % 60).toInt()
        return if (finalMinute < 10) "0$finalMinute" else finalMinute.toString()
    }

    fun formatDistance(stepCount: Int): String {
        val distance = stepCount * 0.6 / 1000
        return String.format("%.2f", distance)
    }

    fun setSpanSize(
        tv: TextView?,
        content: String,
        size: Int,
        spanFrom: Int,
        spanTo: Int
    ) {
        val ss = SpannableString(content)
        // The true flag makes size a dip value, so 11 scales with screen density.
        val span = AbsoluteSizeSpan(size, true)
        // Callers pass length-2 to length, which stays in range as long as content has at least
        // two characters.
        ss.setSpan(span, spanFrom, spanTo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv?.text = ss
    }

    fun formatCalories(stepCount: Int): String {
        // For 10000 steps: 6000/60 = 100, then *200/60 = 333.3, truncated to "333".
        return (stepCount * 0.6 / 60.0 * 200.0 / 60.0).toInt().toString()
    }

    fun refreshChart() {
        val steps = mutableListOf<Int>()
        val weekDays = DateUtil.weekDays()
        for (day in weekDays) {
            var isAdd = false
            for (record in records) {
                if (record.date == day) {
                    isAdd = true
                    steps.add(record.steps?.takeIf { it.isNotEmpty() }?.toInt() ?: 0)
                }
            }
            // A day with no matching record is charted as 0; null or empty steps also count as 0.
            if (!isAdd) {
                steps.add(0)
            }
        }
        var max = 0
        // min starts at 0, so it stays 0 unless a step count is negative.
        var min = 0
        for (step in steps) {
            if (max < step) max = step
            if (min > step) min = step
        }
        // Axis labels come from the max/min range; dates and steps are then passed in the same
        // week order.
        val labels = scroll_chart_main.computeLabels(max.toString(), min.toString())
        scroll_chart_main.setData(weekDays.toTypedArray(), labels, steps.toIntArray())
    }
}
