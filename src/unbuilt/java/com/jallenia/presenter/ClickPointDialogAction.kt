/*
 * Shows a dialog for the random point, and the callback given to DialogHelper plays a rewarded
 * video. The video's completion callback closes the dialog, asks the wrapped ClickPointAction to
 * claim the point and resets the stored click counter to 0. A null activity at either stage toasts
 * the generic error and stops there.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import lib.core.config.AdIdBean
import lib.core.config.Constants
import lib.core.util.SpHelper
import lib.core.util.ToastUtils

/**
 * 点击领取随机点对话框行为：展示对话框，观看激励视频后领取随机点并重置点击计数。
 */
class ClickPointDialogAction(
    private val presenter: MainFragmentPresenter,
    private val activity: Activity?,
    private val randomPoint: String,
    private val receiveRandomPoint: ClickPointAction
) : () -> Unit {

    private fun execute() {
        val activityWrapper = activity
        if (activityWrapper == null) {
            ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
            return
        }
        // randomPoint.toInt() throws NumberFormatException for non-numeric text, before any dialog
        // is shown.
        DialogHelper.showDialog(
            activityWrapper,
            randomPoint.toInt(),
            "已连续领取5次浮动金币奖励",
            { dialog: Dialog ->
                val callProxy = activity
                if (callProxy == null) {
                    ToastUtils.show(presenter.context, Constants.ERROR_MESSAGE)
                    return@showDialog
                }
                AdBaseManager.getInstance()
                    .startRewardAd(
                        AdIdBean.rewardVideo,
                        callProxy,
                        {
                            dialog.dismiss()
                            receiveRandomPoint.requestPoint()
                            // The counter is cleared in the same callback that starts the claim,
                            // before that request answers, so it resets even if the claim later
                            // fails.
                            SpHelper.putInt(
                                presenter.context,
                                "random:" + "clickCount",
                                0
                            )
                        }
                    )
            }
        )
    }

    override fun invoke() {
        execute()
    }
}
