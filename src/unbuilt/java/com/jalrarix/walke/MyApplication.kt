/*
 * Sets up the application process in two stages: attachBaseContext installs multidex and queues
 * MainThreadTask on the main looper, then onCreate runs a nested setup routine through
 * CrashGuard.guard. That routine stores the application context in the companion and initialises
 * AppInfo and StatsSdk. It stops there unless PolicyChecker reports agreement; only then does it
 * build the ad plan, start feed ad loading and load the splash ad. The companion fields are
 * mutable process-wide state that other classes read and change.
 */
package com.jalrarix.walke

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.main.core.LoadCallback
import app.main.core.MainThreadTask
import app.main.core.feed.FeedAdLoader
import app.main.core.listener.ChannelListener
import app.sdk.PolicyChecker
import app.splash.ad.AdConfig
import app.sdk.ad.AdPlan
import app.sdk.ad.AdSdkItem
import app.sdk.common.AppInfo
import app.sdk.common.CrashGuard
import app.sdk.common.StatsSdk
import com.jallenia.ad.AdSdkType
import kotlin.jvm.JvmField
import unnamed.SplashLoader

class MyApplication : MultiDexApplication() {

    private var processName = "process_name_walker"
    private var firstRun = true
    private var showAds = true

    /**
     * These values live for the whole process and are shared by every activity;
     * BaseActivity.closePopShowInsertAd increments counter.
     */
    companion object {
        @JvmField
        var appContext: Context? = null
        var topActivity: Activity? = null

        @JvmField
        var initialized = false
        var counter = 0
        var adReady = false
        var sdkReady = false
    }

    private fun initAdSdk() {
        val adPlan = AdPlan(
            "走路赚钱快",
            arrayListOf(
                AdSdkItem(AdSdkType.BDAd, "YOUR_BAIDU_APP_ID"),
                AdSdkItem(AdSdkType.GDT, "YOUR_GDT_APP_ID"),
                AdSdkItem(AdSdkType.TTAd, "YOUR_TT_APP_ID"),
                AdSdkItem(AdSdkType.WNAd, "YOUR_WN_APP_ID"),
                AdSdkItem(AdSdkType.KSAd, "YOUR_KS_APP_ID"),
                AdSdkItem(AdSdkType.TUIA, "")
            )
        )
        AdConfig.Shared.setDebugMode(false)
        // initAdSdk runs only after AppInfo.init inside onCreateTask, so AppInfo.channel is read
        // after that init.
        AdConfig.Shared.init(this, adPlan, ChannelListener(AppInfo.channel))
    }

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        //分包方案
        MultiDex.install(this)
        val handler = Handler(Looper.getMainLooper())
        // post queues MainThreadTask on the main thread instead of running it now, so it runs
        // after the current message finishes.
        handler.post(MainThreadTask)
    }

    override fun onCreate() {
        super.onCreate()
        fun onCreateTask() {
            MyApplication.appContext = this
            AppInfo.init(this)
            StatsSdk.init(
                this,
                "YOUR_STATS_APP_KEY",
                AppInfo.channel,
                debug = false
            )
            //未同意隐私政策时不初始化广告
            if (!PolicyChecker.isAgreed(this)) {
                // This return leaves only the nested onCreateTask, so the ad steps below are
                // skipped while onCreate still completes.
                return
            }
            initAdSdk()
            FeedAdLoader.start()
            SplashLoader().load(this, LoadCallback(this))
        }

        // The setup routine is handed to CrashGuard as a function reference rather than being
        // called directly here.
        CrashGuard.guard(::onCreateTask)
    }
}
