/*
 * Claims the weather task point, and in the callback sets the fragment's weather-pending flag and
 * redraws the page.
 */
package com.jalrarix.walke.view.fragment

internal class WeatherTaskAction(private val fragment: EarnFragment) : () -> Unit {

    override fun invoke() {
        fragment.presenter.receiveTaskPoint(
            fragment.activity,
            "point/receiveWeatherTaskPoint"
        ) {
            fragment.setWeatherPending(true)
            fragment.refreshEarnPage()
        }
    }
}
