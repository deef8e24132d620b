/*
 * Serves as the base for the app's activities, giving each one its own ad request ids and ad slot
 * numbers. onCreate attaches the activity to FeedAdHelper, and onDestroy detaches it again.
 * closePopShowInsertAd uses the shared MyApplication.counter and the user's adMode to decide when
 * to load a double insert ad. Because the counter lives in the companion, the count carries across
 * all activities for the whole process.
 */
package com.jalrarix.walke.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.main.core.ad.AdSwitches
import app.main.core.ad.InsertAdManager
import app.ui.feed.UserManager
import app.main.core.feed.FeedAdHelper
import app.sdk.callback.InsertAdListener
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.util.StatusBarUtil
import com.jalrarix.walke.view.weight.RunHalfViewGroup
import java.util.UUID

abstract class BaseActivity : FragmentActivity() {
    /**
     * Each id is created once per activity instance; only adDoubleInsertRequestId is replaced
     * later, before each double insert load.
     */
    var adFeedRequestId = UUID.randomUUID().toString()
    var adPopFeedRequestId = UUID.randomUUID().toString()
    var adNormalInsertRequestId = UUID.randomUUID().toString()
    var adDoubleInsertRequestId = UUID.randomUUID().toString()
    var adVideoRewardRequestId = UUID.randomUUID().toString()
    var adBarrierRewardRequestId = UUID.randomUUID().toString()
    /**
     * Not assigned in this class; reading it before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fl_ad_content: RunHalfViewGroup
    var ll_ad_content: LinearLayout? = null

    var isAdFirst = true
    var loadingRewardAd = false
    var loadingAd = false

    open var feedAdId = 0
    var popFeedAdId = 3
    var normalInsertAdId = 0 //普通插屏广告
    var videoRewardAdId = 0 //视频激励广告
    var barrierRewardAdId = 1
    var doubleInsertAdId = 1 //双飞插屏广告

    fun closePopShowInsertAd() {
        if (AdSwitches.Shared.isAdEnabled()) {
            // The counter moves only while ads are enabled, and it moves before the check, so the
            // first call tests counter 1.
            MyApplication.counter++
            //adMode为1时每3次显示一次双飞插屏广告，否则每10次显示一次
            if (UserManager.Shared.getUserInfo()!!.adMode == 1) {
                // Kotlin's % keeps the sign of the dividend, so counter 1 gives -1 and counter 2
                // gives 0, both false. Counter 3 gives 1, so the load happens on calls 3, 6, 9 and
                // so on.
                if (((MyApplication.counter - 2) % 3 == 1)) {
                    adDoubleInsertRequestId = UUID.randomUUID().toString()
                    InsertAdManager.Loader.loadInsertAd(
                        doubleInsertAdId.toString(),
                        adDoubleInsertRequestId,
                        this,
                        object : InsertAdListener {
                            override fun onAdShow() {
                            }

                            fun onShowInsertError() {
                            }

                            override fun onInsertClose() {
                            }

                        })
                }

            } else {
                // The same formula with 10 loads on counter 3, 13, 23 and so on.
                if (((MyApplication.counter - 2) % 10 == 1)) {
                    adDoubleInsertRequestId = UUID.randomUUID().toString()
                    InsertAdManager.Loader.loadInsertAd(
                        doubleInsertAdId.toString(),
                        adDoubleInsertRequestId,
                        this,
                        object : InsertAdListener {
                            override fun onAdShow() {
                            }

                            fun onShowInsertError() {
                            }

                            override fun onInsertClose() {
                            }

                        })
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The window feature and status bar setup come before super.onCreate, and any
            // exception from these steps is caught and ignored.
            FeedAdHelper.Shared.attach(this)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            StatusBarUtil.setLightStatusBar(this, false)
            StatusBarUtil.setTransparent(this)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attach in onCreate, so FeedAdHelper stops holding this activity once it
        // is destroyed.
        FeedAdHelper.Shared.detach(this)
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }
}
