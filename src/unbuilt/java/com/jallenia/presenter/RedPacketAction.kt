/*
 * Starts the red-packet flow as a dialog handler. It plays a rewarded video, and on completion it
 * runs a RedPacketRequest that carries the first dialog. Without an activity it only shows the
 * network error toast.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.manager.AdBaseManager
import lib.core.common.AdIdBean
import lib.core.common.Constants
import lib.core.util.ToastUtils

class RedPacketAction(
    val presenter: MainFragmentPresenter,
    val activity: Activity?
) : (Dialog) -> Unit {

    override fun invoke(firstDialog: Dialog) {

        activity?.let {
            AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, it, RedPacketRequest(this, firstDialog))
        } ?: ToastUtils.show(presenter.context, Constants.netErrorMessage)
    }
}
