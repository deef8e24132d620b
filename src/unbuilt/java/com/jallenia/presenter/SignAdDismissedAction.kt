/*
 * When the sign interstitial is dismissed, this offers the double notice only if the sign action's
 * showAd flag is set.
 */
package com.jallenia.presenter

class SignAdDismissedAction(
    private val signAction: StartSignAction
) : () -> Unit {

    override fun invoke() {

        if (signAction.showAd) {
            signAction.presenter.launchDoubleNotice(signAction.activity)
        }
    }
}
