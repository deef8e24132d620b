/*
 * Requests the double sign-in reward with the bean's secret only while doubleSigned is 0. The
 * callback sets it to 1, so later taps skip the request, and earnGoldBean must be non-null.
 */
package com.jalrarix.walke.view.fragment

import android.view.View

internal class SignInfoClick(private val fragment: EarnFragment) : (View) -> Unit {

    override fun invoke(it: View) {
        if (fragment.earnGoldBean!!.doubleSigned == 0) {
            fragment.presenter.doubleSign(
                fragment.activity,
                fragment.earnGoldBean!!.doubleSignedSecret
            ) {
                fragment.earnGoldBean!!.doubleSigned = 1
                fragment.refreshSignInfo()
            }
        }
    }
}
