/*
 * Initializes the ad SDK and, as activity lifecycle callbacks, counts started activities to see
 * when the app leaves and returns to the foreground. When the count falls to zero outside a
 * configuration change, App.isFromBackground is set. The start that then lifts the count from zero
 * opens FrontActivity, unless that activity is a splash screen, ads are disabled or a splash
 * session is already active. Resuming any activity other than SplashActivity while one is started
 * clears the flag.
 */
package com.jallenia.walke.config

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.jallenia.walke.App
import com.jallenia.walke.ui.splash.FrontActivity
import com.jallenia.walke.ui.splash.SplashActivity
import unnamed.AdPreloadManager
import unnamed.GroMoreInitializer
import unnamed.SplashSession

/**
 * 初始化广告 SDK，并跟踪应用前后台：从后台回到前台时打开热启动开屏。
 */
class AppConfigManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; 0 means no activity is visible.
     */
    private var startedCount = 0
    private var attachedTo: Application? = null

    fun initWith(application: Application) {
        GroMoreInitializer.init(application)
    }

    fun attachTo(application: Application) {
        // Attaching the same Application again is ignored, so callbacks are not registered twice
        // and the count is not reset while the app runs.
        if (attachedTo === application) return
        attachedTo = application
        startedCount = 0
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old value, so only the start that moves the count from 0
        // to 1 qualifies. For example, pressing home takes the count from 1 to 0 and sets the
        // flag; reopening takes it from 0 to 1 with the flag true and opens FrontActivity.
        if (startedCount++ == 0 && App.isFromBackground) {
            if (activity !is SplashActivity && activity !is FrontActivity && AdPreloadManager.isAdShowEnabled()
                && !SplashSession.isSplashActive()
            ) {
                // The session is marked active before startActivity, so isSplashActive is already
                // true while FrontActivity is starting.
                SplashSession.setSplashActive(true)
                activity.startActivity(Intent(activity, FrontActivity::class.java))
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A rotation stops and restarts the activity. isChangingConfigurations keeps that brief
        // zero count from being taken as a move to the background.
        if (--startedCount == 0 && !activity.isChangingConfigurations) App.isFromBackground = true
    }

    override fun onActivityResumed(activity: Activity) {
        // SplashActivity is excluded, so the flag survives while a splash screen is showing; the
        // first other activity to resume clears it.
        if (startedCount > 0 && activity !is SplashActivity) App.isFromBackground = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * A single instance, created eagerly, is shared by App and the registered lifecycle
         * callbacks.
         */
        private val instance = AppConfigManager()

        fun get(): AppConfigManager = instance
    }
}
