/*
 * Claims the random point named by randomPoint from the packet repository. On a "200" response it
 * notifies RandomPointManager, passes the reward fields to commonReceivePoint and then runs
 * onSuccess. Non-200 responses toast the server message; stream errors and a null activity toast
 * the generic error message. invoke simply calls requestPoint, so the object can be passed
 * wherever a no-argument callback is expected.
 */
package com.jallenia.presenter

import android.app.Activity
import lib.core.config.ApiResponse
import lib.core.config.Constants
import lib.core.data.bean.ReceiveCoinBean
import lib.core.util.RandomPointManager
import lib.core.util.ToastUtils
import rx.functions.Action1

/**
 * 点击领取随机点行为：封装领取随机点的网络请求与处理。
 */
class ClickPointAction(
    private val presenter: MainFragmentPresenter,
    private val randomPoint: String,
    private val activity: Activity?,
    private val onSuccess: () -> Unit
) : () -> Unit {

    fun requestPoint() {
        presenter.packetRepository.receiveRandomPoint(randomPoint)
            .subscribe(object : Action1<ApiResponse<ReceiveCoinBean>> {
                override fun call(apiResponse: ApiResponse<ReceiveCoinBean>) {
                    if (apiResponse.code == "200") {
                        // The manager is told of the claim before the activity check, so it is
                        // updated even when the reward is never passed to commonReceivePoint.
                        RandomPointManager.getInstance().onPointReceived()
                        val receiveCoin = apiResponse.data
                        val secret = receiveCoin.doubleSecret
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
                        // onSuccess runs only after commonReceivePoint, so a failed request, a
                        // non-200 code or a null activity never triggers it.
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
        requestPoint()
    }
}
