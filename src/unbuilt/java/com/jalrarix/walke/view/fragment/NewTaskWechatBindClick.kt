/*
 * Handles a tap on the WeChat-binding task, branching on the stored user's wechatBound flag rather
 * than on the task status.
 */
package com.jalrarix.walke.view.fragment

import android.view.View

import com.jalrarix.walke.MyApplication

import base.common.data.bean.SignInfoBean
import base.common.user.UserInfoManager

internal class NewTaskWechatBindClick(
    private val fragment: EarnFragment,
    private val newTask: SignInfoBean.NewTask
) : (View) -> Unit {

    override fun invoke(it: View) {
        val userInfo = UserInfoManager.getUserInfo(MyApplication.b!!)

        // Unbound users go to bindWechat, while bound users claim the point, and the callback sets
        // status to -1.
        if (userInfo.wechatBound == 0) {
            fragment.bindWechat()
        } else {
            fragment.presenter.receiveTaskPoint(
                fragment.activity,
                "/point/receiveBindWechatPoint"
            ) {
                newTask.status = -1
                fragment.refreshEarnPage()
            }
        }
    }
}
