/*
 * Acts as a pass-through screen: when MyApplication.adReady is set it starts SplashActivity in a
 * new task, and in every case it finishes itself at once.
 */
package com.jalrarix.walke.receiver

import android.content.Intent
import android.os.Bundle
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.view.activity.SplashActivity

class ThirdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MyApplication.adReady) {
            val i = Intent(this, SplashActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        }
        finish()
    }

}
