/*
 * Lets the user pick phone or WeChat login, and closes itself once the login state changes.
 * initView records the current token and onResume compares against it, so returning from a login
 * flow that stored a new token finishes this screen.
 */
package com.jallenia.walke.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jallenia.walke.wxapi.WechatApi
import com.happy.walker.R
import unnamed.ActivityChooseLoginBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.UserStore
import unnamed.clickWithTrigger

class ChooseLoginActivity : BaseActivity<BaseViewModel<*>, ActivityChooseLoginBinding>() {

    private var lastLoginState: String = ""

    private lateinit var rlPhoneLogin: RelativeLayout
    private lateinit var ivClose: ImageView
    private lateinit var rlWechatLogin: RelativeLayout
    override fun getLayoutId() = R.layout.activity_choose_login
    private fun bindViews() {
        rlPhoneLogin = findViewById(R.id.rl_phone_login)
        ivClose = findViewById(R.id.iv_close)
        rlWechatLogin = findViewById(R.id.rl_wechat_login)
    }

    private fun setClickListeners() {
        rlPhoneLogin.clickWithTrigger {
            Intent(this, PhoneLoginActivity::class.java).also { startActivity(it)}
        }
        // Passes "choose" to WechatApi.login unchanged.
        rlWechatLogin.clickWithTrigger { WechatApi().login("choose") }
        ivClose.clickWithTrigger { finish() }
    }

    override fun initView() {
        bindViews()
        setClickListeners()
        // 获取当前时刻的 token
        lastLoginState = UserStore.getToken(this)
    }

    /**
     * 通过 token 判断登录状态
     */
    override fun onResume() {
        super.onResume()
        // 如果登录状态发生了改变，本页面自动finish
        if (lastLoginState != UserStore.getToken(this)) {
            // Any change closes the screen, whether login or logout, because only token equality
            // is checked.
            finish()
        }
    }

    override fun initDataObserver() {}

}
