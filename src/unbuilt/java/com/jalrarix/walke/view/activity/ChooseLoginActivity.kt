/*
 * A login choice screen: the phone row opens PhoneLoginActivity, the WeChat row starts
 * WechatLoginHelper's entry login tagged "choose", and the close icon finishes the screen.
 * onCreate wires views and listeners, then records the login key from UserInfoManager. onResume
 * compares that key with the current one and finishes when they differ, so any change to the
 * stored key while this screen was in the background closes it when it returns.
 */
package com.jalrarix.walke.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import app.common.manager.UserInfoManager
import app.common.util.ViewClickHelper
import app.social.wechat.login.WechatLoginHelper
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R

class ChooseLoginActivity : BaseActivity() {
    private lateinit var phoneLoginLayout: RelativeLayout
    private lateinit var closeButton: ImageView
    private lateinit var wechatLoginLayout: RelativeLayout

    /**
     * It stays empty until onCreate fills it, and is only compared in onResume.
     */
    private var loginKey = ""
    private fun bindViews() {
        phoneLoginLayout = findViewById(R.id.rl_phone_login)
        closeButton = findViewById(R.id.iv_close)
        wechatLoginLayout = findViewById(R.id.rl_wechat_login)
    }

    private fun initListener() {
        ViewClickHelper.multiClickListener(phoneLoginLayout) {
            startActivity(Intent(this,PhoneLoginActivity::class.java))
        }
        ViewClickHelper.multiClickListener(wechatLoginLayout) {
            WechatLoginHelper().wxEntryLogin("choose")
        }
        ViewClickHelper.multiClickListener(closeButton) { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_login)
        bindViews()
        initListener()
        loginKey = UserInfoManager.getLoginKey(MyApplication.appContext!!)
    }

    override fun onResume() {
        super.onResume()
        if (loginKey != UserInfoManager.getLoginKey(MyApplication.appContext!!)){
            finish()
        }
    }
}
