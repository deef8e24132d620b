/*
 * Application entry point. onCreate stores the instance for static access, registers AppManager's
 * activity callbacks, then initializes the ad SDK and attaches AppConfigManager's foreground
 * tracking. The companion holds process-wide state: isFromBackground, which AppConfigManager
 * writes, and appLaunchState, whose flag setMainActive updates.
 */
package com.jallenia.walke

import android.app.Application
import com.jallenia.walke.config.AppConfigManager
import unnamed.AppManager

/**
 * 应用入口：保存全局 Application，初始化广告 SDK 并跟踪前后台。
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is set first, so getApplication works for the calls below. Calling getApplication
        // before onCreate throws, because the lateinit field is still unset.
        application = this
        registerActivityLifecycleCallbacks(AppManager)
        AppConfigManager.get().initWith(this)
        AppConfigManager.get().attachTo(this)
    }

    /** 主页是否在运行；通知栏点击时，主页不在就先走开屏。 */
    class AppLaunchState {
        var mainActive = false

        /**
         * Returns true whenever mainActive is false, including the initial state before
         * setMainActive(true) is called.
         */
        fun shouldLaunchSplash(): Boolean = !mainActive
    }

    companion object {
        private lateinit var application: App

        /** 应用是否刚从后台回到前台 */
        @JvmStatic
        var isFromBackground = false

        @JvmStatic
        val appLaunchState = AppLaunchState()

        @JvmStatic
        fun getApplication(): App = application

        @JvmStatic
        fun setMainActive(active: Boolean) {
            appLaunchState.mainActive = active
        }
    }
}
