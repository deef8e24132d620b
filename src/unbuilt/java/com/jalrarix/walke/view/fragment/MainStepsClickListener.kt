/*
 * Turns a tap on the main step display into a gold request for today's uncollected steps, capped
 * at the daily limit. It stops early when ads are unavailable, when the limit is already rewarded,
 * or when too few steps remain. On success it records the capped total as rewarded and refreshes
 * the fragment.
 */
package com.jalrarix.walke.view.fragment

import android.view.View
import com.jalrarix.walke.MyApplication
import i.f.c.Constants
import i.f.j.AdSwitchUtil
import i.f.o.StepRecorder
import i.f.p.ToastUtils

class MainStepsClickListener(
    private val fragment: MainFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!AdSwitchUtil.isAvailable(MyApplication.context!!)) {
            return
        }
        val context = MyApplication.context
        val todaySteps = StepRecorder.getTodaySteps(context)
        val rewardedSteps = StepRecorder.getRewardedSteps(context)

        // 本次可抢的步数
        var stepsToCollect = todaySteps - rewardedSteps
        // 如果超出当日最大步数限制
        var maxSteps = todaySteps
        // If the limit were 10000 with 12000 steps today and 3000 rewarded, this collects 7000 and
        // caps at 10000.
        if (todaySteps > Constants.dailyStepLimit) {
            stepsToCollect = Constants.dailyStepLimit - rewardedSteps
            maxSteps = Constants.dailyStepLimit
        }

        if (rewardedSteps >= Constants.dailyStepLimit) {
            ToastUtils.show(MyApplication.context!!, "今日已达上线")
            return
        }

        if (stepsToCollect < Constants.minStepsPerReward) {
            ToastUtils.show(MyApplication.context!!, "多多运动，赚取更多金币")
            return
        }

        fragment.presenter.seizeGold(fragment.activity, stepsToCollect, maxSteps) {
            // 保存新的已抢步数
            StepRecorder.saveRewardedSteps(MyApplication.context, maxSteps)
            // 刷新今日步数
            val currentSteps = StepRecorder.getTodaySteps(MyApplication.context)
            fragment.updateSteps(currentSteps)
        }
    }
}
