/*
 * When the sign interstitial reports a reward, this offers the double notice only if showAd is
 * set.
 */
package com.jallenia.presenter

class SignAdRewardedAction(
    private val signAction: StartSignAction
) : () -> Unit {
    override fun invoke() {

        if (signAction.showAd) {
            signAction.presenter.launchDoubleNotice(signAction.activity)
        }
    }
}
