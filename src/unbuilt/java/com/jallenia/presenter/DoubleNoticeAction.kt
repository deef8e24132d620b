/*
 * Works as a dialog click handler. With an activity present, it starts a rewarded video ad whose
 * completion runs a DoubleNoticeRequest that keeps the dialog. Without an activity, it only shows
 * the network error toast.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.manager.AdBaseManager
import lib.core.common.AdIdBean
import lib.core.common.Constants
import lib.core.util.ToastUtils

class DoubleNoticeAction(
    val presenter: MainFragmentPresenter,
    val activity: Activity?
) : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {

        activity?.let {
            AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, it, DoubleNoticeRequest(this, dialog))
        } ?: ToastUtils.show(presenter.context, Constants.netErrorMessage)
    }
}
