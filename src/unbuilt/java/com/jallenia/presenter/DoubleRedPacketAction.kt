/*
 * Starts the rewarded video ad for doubling a red packet and carries the secret from the first
 * packet response. On completion it runs a DoubleRedPacketRequest. The fourth argument is
 * DoubleRedPacketNoOp, which does nothing when called.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.manager.AdBaseManager
import lib.core.common.AdIdBean
import lib.core.common.Constants
import lib.core.util.ToastUtils

class DoubleRedPacketAction(
    val presenter: MainFragmentPresenter,
    val activity: Activity?,
    val doubleSecret: String
) : (Dialog) -> Unit {

    override fun invoke(doubleDialog: Dialog) {

        // Without an activity no ad starts, and only the error toast appears.
        activity?.let {
            AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, it, DoubleRedPacketRequest(this, doubleDialog), DoubleRedPacketNoOp)
        } ?: ToastUtils.show(presenter.context, Constants.netErrorMessage)
    }
}
