/*
 * Accepts a red packet grant only when the response is non-null, has code "200" and carries data;
 * otherwise nothing changes and no toast is shown. It saves the amount and id into the stored
 * UserInfo and stores 1 under "redPacket:close". It then chains to the double offer using the
 * returned double secret.
 */
package com.jallenia.presenter

import lib.core.common.ApiResponse
import lib.core.model.bean.RedPacketInfo
import lib.core.user.UserInfoManager
import lib.core.util.SpHelper
import rx.functions.Action1

class RedPacketSuccessCallback(
    private val request: RedPacketRequest
) : Action1<ApiResponse<RedPacketInfo>> {

    override fun call(response: ApiResponse<RedPacketInfo>?) {
        if (response != null && response.code == "200" && response.data != null) {
            val userInfo = UserInfoManager.getUserInfo(request.action.presenter.context)

            userInfo.apply {
                this.amount = response.data.amount
                this.redPacketId = response.data.id
            }
            UserInfoManager.saveUserInfo(request.action.presenter.context, userInfo)

            SpHelper.setValue(request.action.presenter.context, "redPacket:close", 1)
            request.action.presenter.launchDoubleRedPacket(request.action.activity, response.data.doubleSecret)
        }
    }
}
