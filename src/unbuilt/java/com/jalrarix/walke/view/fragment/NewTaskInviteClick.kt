/*
 * Handles a tap on the invite-code task by opening an input dialog and claiming the bind-parent
 * point with the entered code. Taps do nothing unless status is 0.
 */
package com.jalrarix.walke.view.fragment

import android.view.View

import com.jallenia.util.DialogHelper
import com.jalrarix.walke.MyApplication

import base.common.data.bean.SignInfoBean
import base.common.user.UserInfoManager
import base.common.util.ToastUtils

internal class NewTaskInviteClick(
    private val fragment: EarnFragment,
    private val newTask: SignInfoBean.NewTask
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (newTask.status == 0) {
            DialogHelper.showInviteCodeDialog(fragment.requireActivity()) { dialog, code ->

                if (code == UserInfoManager.getUserInfo(MyApplication.b!!).inviteCode) {
                    ToastUtils.show(MyApplication.b!!, "不能填自己的邀请码")
                    return@showInviteCodeDialog
                }

                val map = HashMap<String, String>()
                map["inviteCode"] = code

                fragment.presenter.receiveTaskPoint(
                    fragment.activity,
                    "/point/receiveBindParentPoint",
                    map
                ) {
                    // Status -1 makes later taps skip the dialog.
                    dialog.dismiss()
                    newTask.status = -1
                    fragment.refreshEarnPage()
                }
            }
        }
    }
}
