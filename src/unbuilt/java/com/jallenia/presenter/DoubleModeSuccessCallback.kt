/*
 * Applies an enable-double response. On code "200" it copies the returned status into the
 * request's own UserInfo and saves it. It then pushes the secret, the double state and the
 * presenter's current step count to the view, which is skipped if the view is null. Any other code
 * only toasts the server message.
 */
package com.jallenia.presenter

import lib.core.common.ApiResponse
import lib.core.model.bean.StatusResponse
import lib.core.user.UserInfoManager
import lib.core.util.ToastUtils
import rx.functions.Action1

class DoubleModeSuccessCallback(
    private val request: DoubleModeRequest
) : Action1<ApiResponse<StatusResponse>> {

    override fun call(response: ApiResponse<StatusResponse>) {
        if (response.code == "200") {
            request.userInfo.apply {
                this.doubleStatus = response.data.status
                UserInfoManager.saveUserInfo(request.presenter.context, this)
            }
            // The success toast appears only for status 1.
            if (response.data.status == 1) {
                ToastUtils.show(request.presenter.context, "双倍开启成功")
            }
            request.presenter.view?.setDoubleSecret(response.data.secret)
            request.presenter.view?.refreshDoubleState()
            request.presenter.view?.updateStepCount(request.presenter.stepCount)
        } else {
            ToastUtils.show(request.presenter.context, response.message)
        }
    }
}
