/*
 * On code "200" it writes the doubled packet's amount and id into the stored UserInfo and saves
 * it. Then, if the action still has an activity, it shows the got-packet dialog, whose callback
 * calls launchSign with true. A missing activity gives the network error toast instead, and any
 * other code toasts the server message.
 */
package com.jallenia.presenter

import com.jallenia.util.DialogHelper
import lib.core.common.ApiResponse
import lib.core.common.Constants
import lib.core.model.bean.RedPacketInfo
import lib.core.user.UserInfoManager
import lib.core.util.ToastUtils
import rx.functions.Action1

class DoubleRedPacketSuccessCallback(
    private val request: DoubleRedPacketRequest
) : Action1<ApiResponse<RedPacketInfo>> {

    override fun call(response: ApiResponse<RedPacketInfo>) {
        if (response.code == "200") {
            val userInfo = UserInfoManager.getUserInfo(request.action.presenter.context)

            userInfo.apply {
                this.amount = response.data.amount
                this.redPacketId = response.data.id
            }
            UserInfoManager.saveUserInfo(request.action.presenter.context, userInfo)
            request.action.activity?.let {
                DialogHelper.showNewUserGotRedPacketDialog(it) {
                    request.action.presenter.launchSign(it, true)
                }
            } ?: ToastUtils.show(request.action.presenter.context, Constants.netErrorMessage)
        } else {
            ToastUtils.show(request.action.presenter.context, response.message)
        }
    }
}
