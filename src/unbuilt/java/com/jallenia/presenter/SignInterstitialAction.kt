/*
 * Shows the normal interstitial ad for signing. Its rewarded and dismissed hooks share one
 * StartSignAction, so either hook may launch the double notice when showAd is true. Without an
 * activity it shows only the network error toast.
 */
package com.jallenia.presenter

import com.jallenia.manager.AdBaseManager
import lib.core.common.AdIdBean
import lib.core.common.Constants
import lib.core.util.ToastUtils

class SignInterstitialAction(
    private val signAction: StartSignAction
) : () -> Unit {

    override fun invoke() {

        signAction.activity?.let {
            AdBaseManager.getInstance().startInsertAd(AdIdBean.normalInsert, it,
                SignAdRewardedAction(signAction),
                SignAdDismissedAction(signAction))
        } ?: ToastUtils.show(signAction.presenter.context, Constants.netErrorMessage)
    }
}
