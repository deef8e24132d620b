/*
 * Personal-centre screen that shows the current user's avatar, nickname, invite code, and phone
 * and WeChat binding state, all read from UserManager. refreshUserInfo runs in onCreate and again
 * in every onResume, so edits made elsewhere show on return. Row taps go to separate listener
 * classes, each built with this activity. The companion's static accessors let outside code reach
 * the private WeChat status view and start WeChat login. Two main-thread EventBus handlers update
 * the view: a LoginEvent marks the phone as bound. A WxAuthResult tagged "person" sends its auth
 * code to the bindWechat API.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.base.ConfigBean
import com.jalrarix.walke.view.weight.CircleImageView
import com.happy.walker.R

import app.ui.feed.UserManager
import app.core.main.personal.listener.LoginOutClickListener
import app.core.main.personal.listener.WechatClickListener
import app.core.main.personal.listener.BackClickListener
import app.core.main.personal.listener.PhoneClickListener
import app.core.main.personal.listener.ServiceClickListener
import app.core.main.personal.listener.PrivacyClickListener
import app.core.main.personal.listener.BindWechatConsumer
import app.core.main.personal.listener.BindWechatErrorConsumer
import app.core.main.net.api.ApiService
import app.core.main.wechat.WeChatLoginHelper
import app.sdk.model.bean.LoginEvent
import app.attendance.model.WxAuthResult

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 个人中心
 */
class PersonalActivity : BaseActivity() {

    private lateinit var iv_back: ImageView
    private lateinit var civ_head: CircleImageView
    private lateinit var tv_name: TextView
    private lateinit var tv_code: TextView
    private lateinit var rl_phone: RelativeLayout
    private lateinit var tv_phone_status: TextView
    private lateinit var rl_wechat: RelativeLayout
    private lateinit var tv_wechat_status: TextView
    private lateinit var rl_yinsi: RelativeLayout
    private lateinit var rl_fuwu: RelativeLayout
    private lateinit var tv_login_out: TextView

    companion object {
        @JvmStatic
        fun getTvWechatStatus(activity: PersonalActivity): TextView {
            return activity.tv_wechat_status
        }

        @JvmStatic
        fun callStartWechatLogin(activity: PersonalActivity) {
            activity.startWechatLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)

        // initViews must run first, because the two later steps read lateinit views. Any
        // exception, such as a null user hitting !!, is swallowed and leaves the rest of the setup
        // undone.
        try {
            initViews()
            refreshUserInfo()
            bindClickListeners()
        } catch (e: Exception) {
        }
    }

    private fun initViews() {
        // This id comes from a different package's R class than the other views.
        iv_back = findViewById(com.iBookStar.R.id.iv_back)
        civ_head = findViewById(R.id.civ_head)
        tv_name = findViewById(R.id.tv_name)
        tv_code = findViewById(R.id.tv_code)
        rl_phone = findViewById(R.id.rl_phone)
        tv_phone_status = findViewById(R.id.tv_phone_status)
        rl_wechat = findViewById(R.id.rl_wechat)
        tv_wechat_status = findViewById(R.id.tv_wechat_status)
        rl_yinsi = findViewById(R.id.rl_yinsi)
        rl_fuwu = findViewById(R.id.rl_fuwu)
        tv_login_out = findViewById(R.id.tv_login_out)
        // The WeChat row is hidden when no WeiXin id is configured, so its click listener is never
        // reachable.
        if (TextUtils.isEmpty(ConfigBean.weiXinID)) rl_wechat.visibility = View.GONE
    }

    private fun refreshUserInfo() {
        val user = UserManager.Companion.getUserInfo()
        // The safe call sends both a null user and an empty URL to the default drawable. The lines
        // below use !!, so a null user throws at the nickname step.
        if (TextUtils.isEmpty(user?.headimgurl)) {
            civ_head.setImageResource(R.drawable.icon_my_default_head)
        } else {
            Glide.with(this).load(UserManager.Companion.getUserInfo()!!.headimgurl).into(civ_head)
        }
        tv_name.text = UserManager.Companion.getUserInfo()!!.nickname
        tv_code.text = UserManager.Companion.getUserInfo()!!.inviteCode
        // Only the value 1 counts as bound. Every other value shows the "去绑定" label. Clearing the
        // compound drawables leaves a bound row with text only.
        if (UserManager.Companion.getUserInfo()!!.phoneBind == 1) {
            tv_phone_status.text = "已绑定"
            tv_phone_status.setCompoundDrawables(null, null, null, null)
        } else {
            tv_phone_status.text = "去绑定"
        }
        if (UserManager.Companion.getUserInfo()!!.wechatBind == 1) {
            tv_wechat_status.text = "已绑定"
            tv_wechat_status.setCompoundDrawables(null, null, null, null)
        } else {
            tv_wechat_status.text = "去绑定"
        }
        // The logout listener is set here, so each onResume attaches a new one.
        tv_login_out.setOnClickListener(LoginOutClickListener(this))
    }

    private fun bindClickListeners() {
        iv_back.setOnClickListener(BackClickListener(this))
        rl_phone.setOnClickListener(PhoneClickListener(this))
        rl_wechat.setOnClickListener(WechatClickListener(this))
        rl_yinsi.setOnClickListener(PrivacyClickListener(this))
        rl_fuwu.setOnClickListener(ServiceClickListener(this))
    }

    private fun startWechatLogin() {
        // "person" is the state tag that the WxAuthResult handler checks to accept only this
        // screen's authorisations.
        WeChatLoginHelper(this).login("person")
    }

    override fun onResume() {
        super.onResume()
        try {
            refreshUserInfo()
        } catch (e: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loginEvent: LoginEvent) {
        tv_phone_status.text = "已绑定"
        tv_phone_status.setCompoundDrawables(null, null, null, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(weiXin: WxAuthResult) {
        // Only handle authorizations started from this screen
        if (weiXin.state != "person") return
        // An empty auth code sends no request.
        if (weiXin.code.isNotEmpty()) {
            val map = HashMap<String, String>()
            map["code"] = weiXin.code
            // The code is sent under the key "code". BindWechatConsumer receives the result with
            // this activity, and the shared error consumer handles failures. The returned
            // subscription is not kept.
            ApiService.Companion.bindWechat(map)
                .subscribe(BindWechatConsumer(this), BindWechatErrorConsumer.INSTANCE)
        }
    }
}
