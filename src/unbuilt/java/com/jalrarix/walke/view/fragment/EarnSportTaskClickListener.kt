/*
 * Handles a tap on a sport task. Nothing happens once progress equals target. Otherwise status 0
 * asks the fragment's presenter to start the task, status 2 asks it to receive the task's points,
 * and any other status is ignored. Both requests send the task id as "type" and pass a callback
 * built with the fragment.
 */
package com.jalrarix.walke.view.fragment

import android.view.View
import com.jalrarix.walke.MyApplication
import i.f.d.a.SignInfoBean
import i.f.j.AdSwitchUtil

class EarnSportTaskClickListener(
    private val fragment: EarnFragment,
    private val sportTask: SignInfoBean.SportTask,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Only exact equality stops here, so a progress above target still reaches the status
        // check.
        if (sportTask.progress == sportTask.target) return
        when (sportTask.status) {
            0 -> {
                // 开始任务
                val param = hashMapOf("type" to "${sportTask.id}")
                fragment.presenter.claimPoint(
                    fragment.activity,
                    "/point/startSportPoint",
                    param,
                    SportTaskStartCallback(fragment)
                )
            }
            2 -> {
                // 领取任务
                val param = hashMapOf("type" to "${sportTask.id}")
                fragment.presenter.receiveTaskPoint(
                    fragment.activity,
                    "/point/receiveSportPoint",
                    param,
                    AdSwitchUtil.isAvailable(MyApplication.context!!),
                    null,
                    SportTaskReceiveCallback(fragment)
                )
            }
            else -> {
            }
        }

    }
}
