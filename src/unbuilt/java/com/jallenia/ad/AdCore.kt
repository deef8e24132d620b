/*
 * Sets up several third-party ad SDKs from one AdConfig, each chosen by its AdSdkType. initialize
 * stores the config, then passes each configured SDK through initSdk, which checks the key and
 * runs that SDK's own setup. Each outcome is recorded in initResults. debugMode is shared by all
 * of these: when it is on, a missing key or a failed init throws; when it is off, the problem is
 * only logged or reported. initSdkFromConfig reads the stored config, so it needs initialize to
 * have run first.
 */
package com.jallenia.ad

import android.app.Application
import android.content.Context
import android.util.Log
import app.base.config.AdConfig
import app.base.report.ErrorLogger
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dhcw.sdk.manager.BDAdvanceConfig
import com.dhcw.sdk.manager.BDManager
import com.mediamain.android.view.base.FoxSDK
import com.qq.e.comm.managers.GDTADManager
import mobi.oneway.export.Ad.OnewaySdk

/**
 * 广告核心类, 外部通过此类对广告SDK进行初始化
 */
object AdCore {

    /**
     * Returns the TTAdSdk manager directly, so it only works once the TTAd branch of initSdk has
     * run.
     */
    fun getAdManager(): TTAdManager {
        return TTAdSdk.getAdManager()
    }

    /**
     * Passed to TTAdSdk.init so its success and failure callbacks are accepted and ignored.
     */
    private class EmptyInitCallback : TTAdSdk.InitCallback {
        override fun success() {}

        override fun fail(code: Int, msg: String?) {}
    }

    /**
     * Runs setup for a single SDK type, with no check of whether that SDK is already set up.
     */
    fun initSdk(context: Context, adSdkType: AdSdkType, appName: String, key: String) {
        // An SDK that needs a key but gets an empty one is skipped. In debug mode it throws;
        // otherwise it logs and returns without error.
        if (adSdkType.needKey && key.isEmpty()) {
            if (debugMode) {
                throw IllegalArgumentException("please set key for $adSdkType")
            } else {
                Log.d(TAG, "please set key for $adSdkType")
            }
            return
        }
        // Any SDK type without a branch here, including one whose key check passed, is accepted
        // and does nothing.
        when (adSdkType) {
            AdSdkType.TTAd -> {
                TTAdSdk.init(
                    context,
                    TTAdConfig.Builder()
                        .appId(key)
                        .useTextureView(true)
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(debugMode)
                        .directDownloadNetworkType(4, 5, 3, 2, 1, 6)
                        .supportMultiProcess(false)
                        .build(),
                    EmptyInitCallback()
                )
            }
            AdSdkType.BDAd -> {
                BDAdvanceConfig.getInstance()
                    .setAppName(appName)
                    .setDebug(debugMode)
                    .enableAudit(false)
                BDManager.getStance().init(context, key)
            }
            AdSdkType.GDT -> {
                GDTADManager.getInstance().initWith(context, key)
            }
            AdSdkType.TUIA -> {
                // The Application is taken from FoxSDK's own context, not from the context
                // parameter. If it is not an Application, the cast throws a ClassCastException.
                val application = FoxSDK.getContext() as Application
                FoxSDK.init(application)
            }
            AdSdkType.OW -> {
                OnewaySdk.configure(context, key)
                OnewaySdk.setDebugMode(debugMode)
            }
            else -> {
            }
        }
    }

    /**
     * mConfig is assigned before the empty check, so initSdkFromConfig can still use a config with
     * no SDKs or no app name.
     */
    fun initialize(context: Context, config: AdConfig) {
        mConfig = config
        val appName = config.appName
        val sdkGroup = config.sdks
        if (appName.isEmpty() || sdkGroup.isEmpty()) {
            return
        }
        Log.d(
            TAG, "initialize: appName : " + appName + " sdks:" + sdkGroup.joinToString("\n") {
                it.sdkType.readableName
            }
        )

        // SDKs start one after another, in config order. A failure in release mode skips to the
        // next SDK instead of stopping the loop.
        sdkGroup.forEach {
            Log.d(TAG, "initialize: ${it.sdkType} start")
            try {
                initResults[it.sdkType] = false
                AdCore.initSdk(context, it.sdkType, appName, it.key)
                // true only means initSdk returned without throwing, and that includes the
                // release-mode early return for a missing key.
                initResults[it.sdkType] = true
            } catch (e: Throwable) {
                // In debug mode the map is updated before the throw, so the remaining SDKs are
                // never attempted.
                initResults[it.sdkType] = false
                if (debugMode) {
                    throw e
                } else {
                    ErrorLogger.instance.reporter.report(context, "AdCore init foreach #${it.sdkType.readableName} $e")
                }
            }
            Log.d(TAG, "initialize: ${it.sdkType} end")
        }
        // initResults is keyed by type, so a duplicate type is counted once with its last result.
        // For example, TTAd and GDT with GDT throwing in release mode logs size 2, success 1, fail
        // 1.
        Log.d(
            TAG,
            "initialize: finished all size ${initResults.size}" + "\n" + "success " + "${initResults.filterValues { it }.size}" + " fail " + "${initResults.filterValues { !it }.size}"
        )
    }

    fun setDebugMode(debugMode: Boolean) {
        AdCore.debugMode = debugMode
    }

    fun isDebugMode(): Boolean {
        return debugMode
    }

    /*
        单独初始化一个sdk
    */
    fun initSdkFromConfig(context: Context, sdkType: AdSdkType) {
        // Uses the first entry with a matching type. A type missing from the config does nothing,
        // and initResults is left unchanged.
        mConfig.sdks.firstOrNull {
            it.sdkType == sdkType
        }?.let {
            AdCore.initSdk(context, sdkType, mConfig.appName, it.key)
        }
    }

    private const val TAG = "AdCore"

    /**
     * Read by initSdkFromConfig. Reading it before initialize throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var mConfig: AdConfig

    /**
     * Exposed to Java as a static field on AdCore, in addition to the setter and getter above.
     */
    @JvmField
    var debugMode = false

    /**
     * Only written by initialize. It persists between calls, so a second initialize adds to or
     * overwrites earlier entries.
     */
    private val initResults = mutableMapOf<AdSdkType, Boolean>()
}
