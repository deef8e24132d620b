/*
 * Shows a splash ad and closes itself once the ad flow ends. onCreate sets the shared
 * MyApplication.sdkReady flag, inflates the layout and asks SplashAdLoader for an ad, with this
 * activity as the listener. When the ad loads, it is shown in the container. Skip, timeout, info,
 * load-failure and a return from the background all call finish(). onDestroy empties the
 * container, resets sdkReady to false and clears AdConfig, so both flags span only this screen's
 * life.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R
import com.umeng.analytics.MobclickAgent

import app.core.main.AdConfig
import app.ui.feed.UserManager
import app.crash.ChannelConfig
import app.sdk.splash.SplashAd
import app.sdk.splash.SplashAdLoader

class FrondActivity : BaseActivity(), SplashAdLoader.SplashAdListener2 {

    private var adContainer: FrameLayout? = null
    /**
     * Set by onStop and read by onResume, so a return from the background can be detected.
     */
    private var hasStopped = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.sdkReady = true
        setContentView(R.layout.layout_splash)
        adContainer = findViewById<View>(R.id.fl_ad_content) as FrameLayout
        loadAd(AdConfig.Companion.getSplashAdId())
    }

    private var logG: String = "ermission"

    fun loadAd(id: String?) {
        // A null ad id is sent as "0". The user id comes through !!, so with no user this throws
        // while onCreate is running.
        SplashAdLoader.Companion.loadAd(id ?: "0", UserManager.Companion.getUserInfo()!!.userId.toString(), this, this)
    }

    private fun closeActivity() {
        finish()
    }

    fun getAdContainer(): ViewGroup? {
        // If the cached field is null, the container is looked up again by id.
        return adContainer ?: findViewById(R.id.fl_ad_content)
    }

    override fun onAdClick() {
        Log.d(logG, "onAdClick: ")
        MobclickAgent.onEvent(this, "splash_click", ChannelConfig.channel)
    }

    override fun onAdShow() {
        Log.d(logG, "onAdShow: ")
    }

    override fun onAdSkip() {
        Log.d(logG, "onAdSkip: ")
        closeActivity()
    }

    override fun onTimeOut() {
        Log.d(logG, "onTimeOut: ")
        closeActivity()
    }

    override fun onAdInfo(code: String, msg: String) {
        Log.d(logG, "onAdError: $code $msg")
        closeActivity()
    }

    override fun onAdLoaded(sqAd: SplashAd) {
        Log.d(logG, "onAdReady: ")
        // The load callback can arrive after the activity is destroyed, and then the ad is not
        // shown.
        if (isDestroyed) {
            return
        }
        val container = getAdContainer()
        if (container != null) {
            sqAd.setActivity(this)
            sqAd.showAd(container)
        }
    }

    override fun onAdLoadFailed() {
        Log.d(logG, "onAdFinished: ")
        closeActivity()
    }

    override fun onDestroy() {
        adContainer?.removeAllViews()
        MyApplication.sdkReady = false
        AdConfig.Companion.clear()
        super.onDestroy()
    }

    override fun onResume() {
        try {
            super.onResume()
            // Leaving the splash for the background ends it on return
            if (hasStopped) {
                closeActivity()
            }
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        hasStopped = true
    }


    /**
     * The empty body ignores back presses, so the splash only ends through ad callbacks or a
     * resume after a stop.
     */
    override fun onBackPressed() {}
}
