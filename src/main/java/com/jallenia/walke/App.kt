package com.jallenia.walke

import android.app.Application

/**
 * 应用入口：保存全局 Application。
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        private lateinit var application: App

        @JvmStatic
        fun getApplication(): App = application
    }
}
