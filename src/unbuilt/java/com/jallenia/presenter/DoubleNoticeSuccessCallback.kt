/*
 * Handles the enable-double result that comes from the notice dialog. Unlike the direct
 * double-mode path, it reloads the stored UserInfo instead of using a held instance, sets its
 * double status and saves it. It then refreshes the view and also calls showDoubleNoticeDone.
 */
package com.jallenia.presenter

import lib.core.common.ApiResponse
import lib.core.model.bean.StatusResponse
import lib.core.user.UserInfoManager
import lib.core.util.ToastUtils
import rx.functions.Action1

class DoubleNoticeSuccessCallback(
    private val request: DoubleNoticeRequest
) : Action1<ApiResponse<StatusResponse>> {

    override fun call(response: ApiResponse<StatusResponse>) {
        if (response.code == "200") {
            // The dialog closes only on code "200"; after any other code it stays open while the
            // message is toasted.
            request.dialog.dismiss()
            val userInfo = UserInfoManager.getUserInfo(request.action.presenter.context)
            userInfo.apply {
                this.doubleStatus = response.data.status
            }
            UserInfoManager.saveUserInfo(request.action.presenter.context, userInfo)
            if (response.data.status == 1) {
                ToastUtils.show(request.action.presenter.context, "双倍开启成功")
            }
            request.action.presenter.view?.setDoubleSecret(response.data.secret)
            request.action.presenter.view?.refreshDoubleState()
            request.action.presenter.view?.updateStepCount(request.action.presenter.stepCount)
            request.action.presenter.view?.showDoubleNoticeDone()
        } else {
            ToastUtils.show(request.action.presenter.context, response.message)
        }
    }
}
