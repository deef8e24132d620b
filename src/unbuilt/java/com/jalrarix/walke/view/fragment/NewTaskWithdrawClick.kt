/*
 * Handles a tap on the withdrawal task: status 0 opens WithDrawActivity, and any other status
 * claims the withdraw point.
 */
package com.jalrarix.walke.view.fragment

import android.content.Intent
import android.view.View

import com.jalrarix.walke.view.activity.WithDrawActivity

import base.common.data.bean.SignInfoBean

internal class NewTaskWithdrawClick(
    private val fragment: EarnFragment,
    private val newTask: SignInfoBean.NewTask
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (newTask.status == 0) {
            val intent = Intent(fragment.activity, WithDrawActivity::class.java)
            fragment.startActivity(intent)
        } else {
            fragment.presenter.receiveTaskPoint(
                fragment.activity,
                "/point/receiveWithdrawPoint"
            ) {
                // The callback sets status to -1 and redraws, so the page shows the reward as
                // taken.
                newTask.status = -1
                fragment.refreshEarnPage()
            }
        }
    }
}
