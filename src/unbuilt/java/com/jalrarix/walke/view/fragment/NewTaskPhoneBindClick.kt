/*
 * Handles a tap on the phone-binding task: status 0 opens PhoneLoginActivity, and any other status
 * claims the bind-mobile point.
 */
package com.jalrarix.walke.view.fragment

import android.content.Intent
import android.view.View

import com.jalrarix.walke.view.activity.PhoneLoginActivity

import base.common.data.bean.SignInfoBean

internal class NewTaskPhoneBindClick(
    private val fragment: EarnFragment,
    private val newTask: SignInfoBean.NewTask
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (newTask.status == 0) {
            val intent = Intent(fragment.activity, PhoneLoginActivity::class.java)
            // Sends from = 1 to the login screen.
            intent.putExtra("from", 1)
            fragment.startActivity(intent)
        } else {
            fragment.presenter.receiveTaskPoint(
                fragment.activity,
                "/point/receiveBindMobilePoint"
            ) {
                // Status -1 records the reward as taken in the bean before the page redraws.
                newTask.status = -1
                fragment.refreshEarnPage()
            }
        }
    }
}
