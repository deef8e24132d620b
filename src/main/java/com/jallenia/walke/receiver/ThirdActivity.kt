/*
 * Checks, once its view is set up, whether the app's launch state calls for the splash screen. If
 * it does, it starts that screen in a new task, and it finishes itself either way.
 */
package com.jallenia.walke.receiver

import android.content.Intent
import com.jallenia.walke.App
import com.jallenia.walke.ui.splash.SplashActivity
import com.happy.walker.R
import unnamed.ActivityThirdBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

/**
 * 通过这个页面去检测是否需要打开闪屏页
 */
class ThirdActivity : BaseActivity<BaseViewModel<*>, ActivityThirdBinding>() {

    override fun getLayoutId() = R.layout.activity_third

    override fun initView() {
        if(App.appLaunchState.shouldLaunchSplash()) {
            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        finish()
    }

    override fun initDataObserver() {

    }

}
