/*
 * Drives the clock-in screen through ClockInService. requestData shows a loading indicator,
 * fetches the clock-in info, passes it to the caller when the code is "200", and hides the
 * indicator on every path. receivePoint first plays a reward ad and only then requests the reward;
 * a successful reply goes to the shared commonReceivePoint dialog flow in BasePresenter. Errors
 * are shown as toasts: the server message for a non-200 reply, and the shared network-error text
 * for a failed request.
 */
package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import app.base.common.AdIdBean
import app.base.common.Constants
import app.base.data.model.ClockInInfo
import app.base.net.service.ClockInService
import app.base.util.LoadingHelper
import app.base.util.ToastUtils
import com.jallenia.manager.AdBaseManager

class ClockInActivityPresenter(context: Context) : BasePresenter(context) {

    /**
     * Both requests send an empty parameter map.
     */
    private val service = ClockInService(context)

    /**
     * A null activity shows a toast and does no network call.
     */
    fun requestData(activity: Activity?, onSuccess:(ClockInInfo) -> Unit) {
        if (activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        LoadingHelper.instance.show(activity, "加载中")

        // Success means the code is the string "200". Any other code shows the server's message,
        // and onSuccess is not called.
        service.getClockInInfo(hashMapOf()).subscribe( {
            if (it?.code == "200") {
                onSuccess(it.data)
            } else {
                ToastUtils.show(context, it.message)
            }
            // Dismissed on both the success and the error path, so the loading indicator cannot
            // stay on screen after a reply.
            LoadingHelper.instance.dismiss()
        },{
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            LoadingHelper.instance.dismiss()
        })
    }

    /**
     * No loading indicator here; the reward request starts only after the reward ad's callback.
     */
    fun receivePoint(activity: Activity?, onSuccess:() -> Unit) {
        if (activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity) {
            service.receiveReward(hashMapOf()).subscribe( {
                // A non-200 reply shows the server message: no dialog and no onSuccess.
                if (it?.code == "200") {
                    val data = it.data
                    val doubleSecret = data.doubleSecret
                    val flag = data.flag
                    val count = data.count
                    val points = data.points
                    val ratio = data.ratio

                    if (activity == null) {
                        ToastUtils.show(context, Constants.NETWORK_ERROR)
                        return@subscribe
                    }
                    // count becomes receivePoint, and only a flag of exactly 1 counts as true.
                    // countDown stays 0, so a count of 0 gives the dialog a 10 timer.
                    commonReceivePoint(activity, doubleSecret, flag == 1, count, points, ratio)
                    // Called as soon as the dialog is shown, before any doubling happens.
                    onSuccess()
                } else {
                    ToastUtils.show(context, it.message)
                }
            },{
                ToastUtils.show(context, Constants.NETWORK_ERROR)

            })
        }

    }

}
