/*
 * Shows a login-choice screen with a phone option and a WeChat option, hiding WeChat when no
 * WeChat ID is configured. The phone option opens LoginActivity and closes this screen. The WeChat
 * option requests auth and then waits for a WxAuthResult on the event bus. Handlers only fire
 * between registration in onCreate and unregistration in onDestroy. A WxAuthResult tagged "choose"
 * with a non-empty code is sent to LoginRepository.wxLogin, and any LoginEvent closes the screen.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import app.attendance.model.LoginEvent
import app.attendance.model.WxAuthResult
import app.event.EventBusManager
import app.net.repo.LoginRepository
import app.wechat.WeChatLoginHelper
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.base.ConfigBean
import com.happy.walker.R

class ChooseLoginActicity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_login)
        initViews()
        bindClickListeners()
        EventBusManager.getInstance().register(this)
    }

 // "choose" is the state that the WeChat auth result carries back to this screen
 fun sendChooseEvent(){
    WeChatLoginHelper(this).requestAuth("choose")
 }

    lateinit var wechatLoginLayout: RelativeLayout

    lateinit var phoneLoginLayout:RelativeLayout

    lateinit var closeImage:ImageView
    private fun initViews() {
        phoneLoginLayout = findViewById(R.id.rl_phone_login)
        closeImage =findViewById(R.id.iv_close)
        wechatLoginLayout =findViewById(R.id.rl_wechat_login)
        // With an empty weiXinID the WeChat row is gone, so sendChooseEvent can only be reached
        // when an ID is configured.
        if (TextUtils.isEmpty(ConfigBean.weiXinID)){
            wechatLoginLayout.visibility = View.GONE
        }
    }
    private fun bindClickListeners() {
        phoneLoginLayout.setOnClickListener {
            LoginActivity.startFor(this)
            // Finishing keeps this chooser from staying in the back stack under LoginActivity.
            finish()
        }
        wechatLoginLayout.setOnClickListener {
            sendChooseEvent()
        }
        closeImage.setOnClickListener {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventMainThread(loginEvent: LoginEvent) {
       finish()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventMainThread(weiXin: WxAuthResult) {
        // Results carrying another state belong to other auth requests and are ignored here.
        if (weiXin.state=="choose"){
            var code = weiXin.code
            // An empty code sends no request and shows no toast, so the screen simply stays open.
            if (code.length > 0) {
                var map =HashMap<String,String>()
                map["code"] = code
                LoginRepository.wxLogin(map)
                    .subscribe({
                        // The callbacks may run off the main thread, so finishing and the toast
                        // are posted to the UI thread.
                        runOnUiThread { finish() }
                    }, {
                        runOnUiThread {
                            Toast.makeText(this@ChooseLoginActicity, "当前网络不稳定，请重新操作", Toast.LENGTH_SHORT).show()
                        }
                    })
                // Closes once the login request succeeds; on failure the screen stays open so the user can pick again.
            }
        }
    }
}
