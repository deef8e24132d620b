/*
 * Requests a barrier reward with an empty parameter map. On a "200" response it raises the
 * presenter's shared stepCount, passes the reward fields to commonReceivePoint, refreshes the
 * view's barrier count and runs onSuccess. Any other code toasts the server message, and a stream
 * error toasts the generic error message. Invoking the object as a function is the same as calling
 * requestBarrier.
 */
package com.jallenia.presenter

import android.app.Activity
import lib.core.config.ApiResponse
import lib.core.config.Constants
import lib.core.data.bean.ReceiveCoinBean
import lib.core.util.ToastUtils
import rx.functions.Action1

/**
 * 点击领取屏障奖励行为：封装屏障领取网络请求。
 */
class ClickBarrierAction(
    private val presenter: MainFragmentPresenter,
    private val activity: Activity?,
    private val onSuccess: () -> Unit
) : () -> Unit {

    fun requestBarrier() {
        val hashMap = HashMap<String, Any?>()
        presenter.taskRepository.receiveBarrier(hashMap)
            .subscribe(object : Action1<ApiResponse<ReceiveCoinBean>> {
                override fun call(apiResponse: ApiResponse<ReceiveCoinBean>) {
                    if (apiResponse.code == "200") {
                        // The count is raised before the activity check, so a null activity still
                        // leaves it incremented but skips the view update and onSuccess.
                        presenter.stepCount = presenter.stepCount + 1
                        val receiveCoin = apiResponse.data
                        val secret = receiveCoin.doubleSecret
                        // Only a doubleStatus of exactly 1 counts as double; 0 or any other value
                        // gives false.
                        val isDouble = receiveCoin.doubleStatus == 1
                        val pointsType = receiveCoin.pointsType
                        val points = receiveCoin.points
                        val multiple = receiveCoin.multiple
                        val lifecycleOwner = activity
                        if (lifecycleOwner == null) {
                            ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                            return
                        }
                        presenter.commonReceivePoint(
                            lifecycleOwner,
                            secret,
                            isDouble,
                            pointsType,
                            points,
                            multiple
                        )
                        presenter.view?.updateBarrierCount(presenter.stepCount)
                        onSuccess()
                    } else {
                        ToastUtils.show(presenter.context, apiResponse.msg)
                    }
                }
            }, object : Action1<Throwable?> {
                override fun call(throwable: Throwable?) {
                    ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                }
            })
    }

    override fun invoke() {
        requestBarrier()
    }
}
