/*
 * Shows a splash ad while a looping progress bar runs and finishes the screen once the ad is over
 * or cannot be shown. Each onResume destroys any previous GMSplashAd, builds a new one for the
 * package's splash ad ID, attaches a listener and loads it with a slot from AdSlotFactory. On a
 * successful load the ad is shown in adContainer after a 300 ms delay posted on mHandler. Dismiss,
 * skip, show failure and load timeout each clear the SplashSession active flag and call finish;
 * load failure logs the error code and finishes. Back presses do nothing, and onDestroy cancels
 * pending posts and releases the ad.
 */
package com.jallenia.walke.ui.splash

import android.widget.FrameLayout
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.happy.walker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityFrontSplashBinding
import unnamed.AdSlotFactory
import unnamed.AppContext
import unnamed.BaseActivity
import unnamed.EventTracker
import unnamed.PackageUtils
import unnamed.SplashSession

class FrontActivity : BaseActivity<SplashViewModel, ActivityFrontSplashBinding>() {

    private lateinit var splashContainer: FrameLayout

    /**
     * Replaced on each onResume; destroyed there before replacement and again in onDestroy.
     */
    private var splashAd: GMSplashAd? = null


    // 循环模拟进度条
    private fun showProgressLoading() {
        launch {
            while (true) {
                val currentProgress = mDataBinding.progressLayout.progressBar.progress
                // Adds 5 each second and wraps after reaching 100: 95 becomes 100, then 100
                // restarts from 0 and becomes 5.
                val newProgress = (if (currentProgress >= 100) 0 else currentProgress) + 5
                mDataBinding.progressLayout.progressBar.progress = newProgress
                withContext(Dispatchers.IO) {
                    delay(1000)
                }
            }
        }
    }

    override fun initDataObserver() {
    }

    override fun initVar() {

    }

    override fun initView() {
        showProgressLoading()
        splashContainer = findViewById(R.id.splashAdContainer)
    }

    /**
     * Left empty so the screen only closes through the ad callbacks that call finish.
     */
    override fun onBackPressed() {
        // 屏蔽返回键，等待广告展示结束或加载失败
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_front_splash
    }

    override fun onDestroy() {
        // 确保在销毁时移除所有延迟回调
        mHandler.removeCallbacksAndMessages(null)
        splashAd?.destroy()
        splashAd = null
        SplashSession.setSplashActive(false)
        mDataBinding.adContainer.removeAllViews()
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        // All events from this load are tagged with this session ID, captured once for the
        // callbacks below.
        val sessionId = SplashSession.getSessionId().toString()

        // 上报事件
        EventTracker.logEvent(this, "enter_hot_splash")
        // 记录广告请求
        EventTracker.logEvent(this, "splash_ad_request", sessionId)
        EventTracker.log("xcy-adRequest-reSplash")

        // A resume reloads the ad, so the earlier instance is destroyed before a new one takes its
        // place.
        splashAd?.destroy()
        val mSplashAd = GMSplashAd(this, PackageUtils.getSplashAdId(AppContext.getContext().packageName))
        splashAd = mSplashAd
        mSplashAd.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdClicked() {
            }

            // Closing the ad is the normal end of the screen: the session flag is cleared and the
            // activity finishes.
            override fun onAdDismiss() {
                EventTracker.log("xcy-adEvent-reSplash-skipAdDismiss")
                EventTracker.logEvent(this@FrontActivity, "splash_ad_dismiss", sessionId)
                // 热启动广告展示完成，重置会话标记
                SplashSession.setSplashActive(false)
                finish()
            }

            override fun onAdShow() {
                // 上报事件 - 广告展示成功
                EventTracker.logEvent(this@FrontActivity, "hot_splash_show", sessionId)
            }

            override fun onAdShowFail(adError: AdError) {
                EventTracker.log("xcy-adEvent-reSplash-skipAdShowFail")
                EventTracker.logEvent(this@FrontActivity, "splash_ad_show_fail", sessionId)
                // 广告展示失败，重置会话标记
                SplashSession.setSplashActive(false)
                finish()
            }

            override fun onAdSkip() {
                // 用户点击跳过广告
                EventTracker.log("xcy-adEvent-reSplash-skip")
                // 广告展示完成（通过跳过），重置会话标记
                SplashSession.setSplashActive(false)
                finish()
            }
        })

        // The slot is built fresh for each load.
        val splashSlot = AdSlotFactory.createSplashSlot(this)
        mSplashAd.loadAd(
            splashSlot,
            object : GMSplashAdLoadCallback {
                override fun onAdLoadTimeout() {
                    EventTracker.log("xcy-adEvent-reSplash-skipAdLoadTimeout")
                    // 广告加载超时，重置会话标记
                    SplashSession.setSplashActive(false)
                    finish()
                }

                override fun onSplashAdLoadFail(adError: AdError) {
                    EventTracker.log("xcy-adEvent-reSplash-skipAdLoadFail")
                    EventTracker.logEvent(
                        this@FrontActivity,
                        "splash_ad_load_fail",
                        sessionId + "-" + adError.code
                    )
                    // Finishes without changing the session flag; the flag is still set to false
                    // in onDestroy.
                    finish()
                }

                override fun onSplashAdLoadSuccess() {
                    // 记录广告加载成功
                    EventTracker.logEvent(this@FrontActivity, "splash_ad_loaded", sessionId)
                    
                    // Posted on mHandler rather than run directly, so onDestroy can cancel it
                    // through removeCallbacksAndMessages.
                    mHandler.postDelayed({
                        runOnUiThread {
                            with(mDataBinding) {
                                // Clears the container first so only the ad from this load is
                                // shown in it.
                                adContainer.removeAllViews()
                                mSplashAd.showAd(adContainer)
                            }
                        }
                    }, 300) // 延迟 300ms 展示
                }
            }
        )
    }
}
