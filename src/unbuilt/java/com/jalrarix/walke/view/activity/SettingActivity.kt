/*
 * Builds the settings screen. onCreate inflates the layout, then initViews finds every view, fills
 * the version and channel label, and shows or hides the account rows by login status. Only after
 * that does bindClickListeners attach a listener to each clickable view. Unqualified R refers to
 * com.iBookStar.R, while the layout and most row ids are spelled out as com.happy.walker.R.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrarix.walke.base.BaseActivity
import com.iBookStar.R

import app.ui.feed.UserManager
import app.ui.main.view.listener.ActivityHolder
import app.ui.main.view.listener.CancelAccountListener
import app.ui.main.view.listener.CheckUpdateListener
import app.ui.main.view.listener.ClearCacheListener
import app.ui.main.view.listener.PersonalClickListener
import app.ui.main.view.listener.PrivacyClickListener
import app.ui.main.view.listener.ServiceClickListener
import app.ui.main.view.listener.SettingBackListener
import app.crash.ChannelConfig

class SettingActivity : BaseActivity() {

    val cacheApkDir = "/cacheapk"
    lateinit var ivBack: ImageView
    lateinit var rlPersonal: RelativeLayout

    // 清除缓存
    lateinit var rlClearCache: RelativeLayout

    // 检测更新
    lateinit var rlCheckUpdate: RelativeLayout
    lateinit var tvChannel: TextView

    // 退出登录
    lateinit var tvLogout: TextView

    // 注销账户
    lateinit var tvCancelAccount: TextView

    // 隐私权限政策
    lateinit var rlPrivacy: RelativeLayout

    // 服务协议
    lateinit var rlService: RelativeLayout
    lateinit var ivRed: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.happy.walker.R.layout.activity_setting)
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
      tvChannel=findViewById(R.id.tv_channel)
        // The label is "V" + versionName + " " + channelName + the user's channel, with no space
        // before the last part: version 1.2, channel name abc and channel x give "V1.2 abcx". The
        // !! throws NullPointerException if UserManager returns no user info.
        tvChannel.text ="V"+ChannelConfig.versionName + " " + ChannelConfig.channelName + UserManager.getUserInfo()!!.channel
        ivBack = findViewById(R.id.iv_back)
        rlPersonal = findViewById(com.happy.walker.R.id.rl_personal)
        rlClearCache = findViewById(com.happy.walker.R.id.rl_clear_cache)
        rlCheckUpdate = findViewById(com.happy.walker.R.id.rl_check_update)
        ivRed = findViewById(com.happy.walker.R.id.iv_red)
        tvLogout = findViewById(com.happy.walker.R.id.tv_login_out)
        tvCancelAccount = findViewById(com.happy.walker.R.id.tv_zhuxiao)
        rlPrivacy = findViewById(com.happy.walker.R.id.rl_yinsi)
        rlService = findViewById(com.happy.walker.R.id.rl_fuwu)
        // A loginStatus of 0 hides personal info, logout and account cancellation; any other value
        // shows all three, so both branches set each of them explicitly.
        if (UserManager.getUserInfo()!!.loginStatus == 0) {
            tvCancelAccount.visibility = View.GONE
            tvLogout.visibility = View.GONE
            rlPersonal.visibility = View.GONE
        }else{
            rlPersonal.visibility = View.VISIBLE
            tvCancelAccount.visibility = View.VISIBLE
            tvLogout.visibility = View.VISIBLE
        }
    }

    private fun bindClickListeners() {
        rlPrivacy.setOnClickListener(PrivacyClickListener(this))
        rlService.setOnClickListener(ServiceClickListener(this))
        rlPersonal.setOnClickListener(PersonalClickListener(this))
        ivBack.setOnClickListener(SettingBackListener(this))
        // These two listeners are passed as single shared objects rather than built with this
        // activity, unlike the others.
        rlClearCache.setOnClickListener(ClearCacheListener)
        rlCheckUpdate.setOnClickListener(CheckUpdateListener)
        // Logout is handled by an ActivityHolder wrapping this activity.
        tvLogout.setOnClickListener(ActivityHolder(this))
        tvCancelAccount.setOnClickListener(CancelAccountListener(this))
        
    }
}
