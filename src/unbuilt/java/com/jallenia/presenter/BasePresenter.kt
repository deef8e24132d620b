package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import app.base.common.AdIdBean
import app.base.common.Constants
import app.base.manager.UserInfoManager
import app.base.net.service.PointHelper
import app.base.util.ToastUtils
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper

/**
 * Shared flow for claiming points: the user info is saved, a result dialog is shown, and from its
 * confirm button a reward ad leads to a server claim that doubles the reward.
 */
open class BasePresenter(val context: Context) {

    /**
     * Network helper used here only for the double-reward claim.
     */
    val helper = PointHelper(context)

    /**
     * receivePoint and countDown decide the dialog's timer, and doubleSecret is sent unchanged to
     * the claim request.
     */
    fun commonReceivePoint(activity: Activity?, doubleSecret: String, flag: Boolean,
                           receivePoint: Int, points: Int,
                           ratio: Float, countDown: Int = 0) {
        // The new points and ratio are saved before the activity check, so they persist even when
        // no dialog can be shown.
        val userInfo = UserInfoManager.instance.getUserInfo(context)
        userInfo.points = points
        userInfo.ratio = ratio
        UserInfoManager.instance.saveUserInfo(context, userInfo)
        // If both receivePoint and countDown are 0 the timer is 10; for example, receivePoint 5
        // with countDown 0 gives 0, and countDown 30 gives 30.
        val maxTime = if (receivePoint == 0 && countDown == 0) 10 else countDown

        if (activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }

        // The cancel button does nothing, and the double-reward path starts only from the confirm
        // button.
        DialogHelper.instance.showCommonDialog(activity, flag, receivePoint, points, ratio, maxTime, onConfirmClick = { dialog->
            if (activity == null) {
                ToastUtils.show(context, Constants.NETWORK_ERROR)
                return@showCommonDialog
            }
            AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity) {
                dialog.dismiss()
                // Doubling is claimed only after the reward ad callback; a failed claim shows an
                // error toast and the saved values stay.
                helper.claimDoubleReward(doubleSecret).subscribe({
                    // The server's returned points and ratio replace the local values; they are
                    // not added to them.
                    userInfo.points = it.data.points
                    userInfo.ratio = it.data.ratio
                    UserInfoManager.instance.saveUserInfo(context, userInfo)
                    if (activity == null) {
                        ToastUtils.show(context, Constants.NETWORK_ERROR)
                        return@subscribe
                    }

                    // This second dialog passes false for the flag and uses the default timer and
                    // callbacks, so no more doubling is offered from it.
                    DialogHelper.instance.showCommonDialog(activity, false, receivePoint, userInfo.points, userInfo.ratio)
                },{
                    ToastUtils.show(context, Constants.NETWORK_ERROR)
                })
            }
        }, onCancelClick = {})
    }
}
