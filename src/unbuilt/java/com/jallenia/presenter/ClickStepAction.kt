/*
 * Exchanges the current step count for coins. When accessStepNumber reaches Constants.STEP_LIMIT,
 * the exchange is gated behind a dialog and a rewarded video; below the limit the request is sent
 * at once. Both paths encrypt currentStepNumber as text with the user's salt via AESUtil and send
 * it to coinRepository.exchangeStep. They handle the response the same way: a "200" code passes
 * the reward fields to commonReceivePoint and runs onSuccess, other codes toast the server
 * message, and stream errors toast the generic error message.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import lib.core.config.AdIdBean
import lib.core.config.ApiResponse
import lib.core.config.Constants
import lib.core.data.bean.StepCoinBean
import lib.core.user.UserInfoManager
import lib.core.util.AESUtil
import lib.core.util.ToastUtils
import rx.functions.Action1

/**
 * 点击步数兑换金币行为：根据步数阈值决定是否激励后再请求兑换。
 */
class ClickStepAction(
    private val presenter: MainFragmentPresenter,
    private val accessStepNumber: Int,
    private val activity: Activity?,
    private val currentStepNumber: Int,
    private val onSuccess: () -> Unit
) : () -> Unit {

    /**
     * accessStepNumber chooses the path while currentStepNumber is the value actually sent; they
     * are separate constructor arguments and need not match.
     */
    private fun execute() {
        // The comparison is inclusive, so a value exactly equal to STEP_LIMIT already takes the
        // dialog path.
        if (accessStepNumber >= Constants.STEP_LIMIT) {
            val lifecycleOwner = activity
            // A null activity here stops before any dialog or request, and onSuccess is not
            // called.
            if (lifecycleOwner == null) {
                ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                return
            }
            // The dialog receives half of accessStepNumber by integer division; for example, 3001
            // gives 1500.
            DialogHelper.showDialog(
                lifecycleOwner,
                accessStepNumber / 2,
                "步数兑换超过限额",
                { dialog: Dialog ->
                    val callProxy = activity
                    // activity is read again inside the callback; if it is null by then, no video
                    // starts and nothing is exchanged.
                    if (callProxy == null) {
                        ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                        return@showDialog
                    }
                    AdBaseManager.getInstance()
                        .startRewardAd(
                            AdIdBean.rewardVideo,
                            callProxy,
                            {
                                // The dialog is dismissed before the exchange is requested, so it
                                // closes before the response arrives, and a failed exchange only
                                // shows a toast.
                                dialog.dismiss()
                                // The step count is sent as its decimal string encrypted with the
                                // salt from UserInfoManager; for example, 8000 is sent as the
                                // encrypted form of "8000".
                                presenter.coinRepository.exchangeStep(
                                    AESUtil.encrypt(
                                        currentStepNumber.toString(),
                                        UserInfoManager.getInstance(presenter.context).salt
                                    )
                                )
                                    .subscribe(object : Action1<ApiResponse<StepCoinBean>> {
                                        override fun call(apiResponse: ApiResponse<StepCoinBean>) {
                                            if (apiResponse.code == "200") {
                                                val receiveCoin = apiResponse.data
                                                val secret = receiveCoin.doubleSecret
                                                // Only a doubleStatus equal to 1 marks the reward as
                                                // doubled.
                                                val isDouble = receiveCoin.doubleStatus == 1
                                                val pointsType = receiveCoin.pointsType
                                                val points = receiveCoin.points
                                                val multiple = receiveCoin.multiple
                                                val useCallComon = activity
                                                // Without an activity the reward is not passed on
                                                // and onSuccess is skipped, even though the server
                                                // already answered 200.
                                                if (useCallComon == null) {
                                                    ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                                                    return
                                                }
                                                presenter.commonReceivePoint(
                                                    useCallComon,
                                                    secret,
                                                    isDouble,
                                                    pointsType,
                                                    points,
                                                    multiple
                                                )
                                                onSuccess()
                                            } else {
                                                ToastUtils.show(
                                                    presenter.context,
                                                    apiResponse.msg
                                                )
                                            }
                                        }
                                    }, object : Action1<Throwable?> {
                                        override fun call(throwable: Throwable?) {
                                            ToastUtils.show(
                                                presenter.context,
                                                Constants.ERROR_MESSAGE
                                            )
                                        }
                                    })
                            }
                        )
                }
            )
        } else {
            // Below the limit no dialog or video is involved, and the same encrypted exchange
            // request is sent immediately.
            presenter.coinRepository.exchangeStep(
                AESUtil.encrypt(
                    currentStepNumber.toString(),
                    UserInfoManager.getInstance(presenter.context).salt
                )
            )
                .subscribe(object : Action1<ApiResponse<StepCoinBean>> {
                    override fun call(apiResponse: ApiResponse<StepCoinBean>) {
                        // This handler repeats the one in the rewarded path, so any change to
                        // response handling needs to be made in both places.
                        if (apiResponse.code == "200") {
                            val receiveCoin = apiResponse.data
                            val secret = receiveCoin.doubleSecret
                            val isDouble = receiveCoin.doubleStatus == 1
                            val pointsType = receiveCoin.pointsType
                            val points = receiveCoin.points
                            val multiple = receiveCoin.multiple
                            val useCallComon = activity
                            if (useCallComon == null) {
                                ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                                return
                            }
                            presenter.commonReceivePoint(
                                useCallComon,
                                secret,
                                isDouble,
                                pointsType,
                                points,
                                multiple
                            )
                            onSuccess()
                        } else {
                            ToastUtils.show(presenter.context, apiResponse.msg)
                        }
                    }
                }, object : Action1<Throwable?> {
                    // Any stream error, including a null throwable, is reported with the generic
                    // error message and not its details.
                    override fun call(throwable: Throwable?) {
                        ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                    }
                })
        }
    }

    /**
     * Each invocation runs the threshold check again, so repeated calls can send repeated exchange
     * requests.
     */
    override fun invoke() {
        execute()
    }
}
