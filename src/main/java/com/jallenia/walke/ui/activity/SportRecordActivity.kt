/*
 * Sport record screen. In initView it loads the step history and today's count from StepManager,
 * builds a summary from today's steps and fills a per-day chart. Every summary figure treats one
 * step as 0.6: metres for distance, seconds for time, and calories derived from the minutes. The
 * ad container is filled and shown only when AdPreloadManager allows ads; otherwise it is hidden.
 */
package com.jallenia.walke.ui.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jallenia.base.data.bean.StepDataBean
import com.happy.walker.R
import unnamed.ActivitySportRecordBinding
import unnamed.AdPreloadManager
import unnamed.AppContext
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.DateUtils
import unnamed.StepManager

class SportRecordActivity : BaseActivity<BaseViewModel<*>, ActivitySportRecordBinding>() {
    private val stepDataList: ArrayList<StepDataBean> = ArrayList()
    private var adContainer: LinearLayout? = null

    override fun initView() {
        adContainer = findViewById<LinearLayout>(R.id.ll_ad_content)
        loadData()
        if (AdPreloadManager.isAdShowEnabled()) {
            loadFeedAd(adContainer)
            // The !! assumes ll_ad_content exists in activity_sport_record; otherwise this line
            // throws.
            adContainer!!.setVisibility(View.VISIBLE)
        } else {
            adContainer!!.setVisibility(View.GONE)
        }
        mDataBinding.ivBack.setOnClickListener          { goBack(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sport_record
    }

    override fun initDataObserver() {
    }

    private fun formatDistance(steps: Int): String {
        // Counts each step as 0.6 m. For example, 10000 steps gives 6000 m and "6.00".
        // String.format uses the default locale, so the decimal separator can vary.
        return String.format("%.2f", steps * 0.6 / 1000)
    }

    private fun formatHours(steps: Int): String {
        // Counts each step as 0.6 s. For example, 10000 steps is 6000 s, which is 1.67 h,
        // truncated to 1 and padded to "01".
        val hours = (steps * 0.6 / 60 / 60).toInt()
        return if (hours < 10) "0$hours" else hours.toString()
    }

    private fun formatMinutes(steps: Int): String {
        // Whole minutes left within the hour. For example, 6000 s is 100 min, and 100 % 60 = 40,
        // shown as "40".
        val minutes = (steps * 0.6 / 60 % 60).toInt()
        return if (minutes < 10) "0$minutes" else minutes.toString()
    }

    private fun formatCalories(steps: Int): String {
        // Minutes times 200/60. For example, 10000 steps is 100 min, which gives 333.3, truncated
        // to "333".
        return (steps * 0.6 / 60 * 200 / 60).toInt().toString()
    }

    /**
     * 返回
     */
    private fun goBack(view: View) {
        finish()
    }

    override fun loadData() {
        // The list is cleared first so that a repeated load does not add a second copy of the
        // history.
        stepDataList.clear()
        stepDataList.addAll(StepManager.getHistoryDataList(AppContext.getContext()))
        val todaySteps = StepManager.getTodaySteps(AppContext.getContext())
        bindSummary(todaySteps)
        bindWeekChart()
    }

    private fun bindSummary(steps: Int) {
        // 距离
        val distanceText = formatDistance(steps) + "公里"
        // The span covers the last two characters, the unit suffix, so only 公里 is drawn at size
        // 11.
        setSizedText(mDataBinding.tvDistance, distanceText, 11, distanceText.length - 2, distanceText.length)
        // 时:分
        mDataBinding.tvHour.setText(formatHours(steps))
        mDataBinding.tvMinute.setText(formatMinutes(steps))
        // 千卡
        val calText = formatCalories(steps) + "千卡"
        setSizedText(mDataBinding.tvCalories, calText, 11, calText.length - 2, calText.length)
    }

    private fun bindWeekChart() {
        val values = ArrayList<Int>()
        // Each returned date gets one value for every record whose curDate equals it, or a single
        // 0 when no record matches.
        val labels: List<String> = DateUtils.getLast6DaysDates()
        for (date in labels) {
            var contain = false
            for (stepData in stepDataList) {
                if (stepData.curDate == date) {
                    contain = true
                    values.add(stepData.steps)
                }
            }
            if (!contain) {
                values.add(0)
            }
        }

        // min starts at 0, so with non-negative step counts it stays 0 and the lower label is "0".
        var max = 0
        var min = 0
        for (value in values) {
            if (max < value) {
                max = value
            }
            if (min > value) {
                min = value
            }
        }
        val yLabels = mDataBinding.scrollChart.buildLabels(max.toString(), min.toString())
        mDataBinding.scrollChart.setData(labels.toTypedArray(), yLabels, values.toIntArray())
    }

    /**
     * 设置带有特定大小的文本
     */
    private fun setSizedText(view: TextView?, text: String, textSizeSp: Int, start: Int, end: Int) {
        // The true flag makes AbsoluteSizeSpan read textSizeSp as dip. The start index is
        // inclusive and the end index is exclusive.
        val spannable = SpannableString(text)
        spannable.setSpan(AbsoluteSizeSpan(textSizeSp, true),
            start, end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view?.text = spannable
    }
}
