/*
 * A splash screen that loads a splash ad from AdBaseManager into the fl_ad_content container,
 * passing a fresh random UUID on each onCreate. Only the ad's onAdSkip callback finishes the
 * activity.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.common.ad.SplashAdCallback
import com.jallenia.manager.AdBaseManager
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R
import java.util.UUID

class FrontActivity : BaseActivity() {
    private var splashAdContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash)

        splashAdContainer = findViewById<View>(R.id.fl_ad_content) as FrameLayout
        AdBaseManager.getInstance().loadSplashAd(
            "1",
            UUID.randomUUID().toString(), splashAdContainer!!, object : SplashAdCallback {
                override fun onAdSkip() {
                    finish()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any views the ad call placed in the container once the activity is destroyed.
        splashAdContainer?.removeAllViews()
    }
}
