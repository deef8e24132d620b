/*
 * Runs a phone-number sign-in screen. onCreate reads an optional "from" extra, finds the views and
 * gives each clickable view a listener built with this activity. The countdown state for the code
 * button sits in private fields, and the companion's static functions read and update them for
 * code outside the class. updateCountdown rewrites the button label and, while the count is above
 * zero, posts a CountdownRunnable one second later.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R

import app.ui.main.view.listener.CountdownRunnable
import app.ui.main.view.listener.GetCodeListener
import app.ui.main.view.listener.LoginListener
import app.ui.main.view.listener.PhoneBackListener

class PhoneLoginActicity : BaseActivity() {

    /**
     * All six views are lateinit and assigned in initViews, so reading them before onCreate has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var ivBack: ImageView
    lateinit var etPhone: EditText
    lateinit var etCode: EditText
    lateinit var tvGetCode: TextView
    lateinit var rlLogin: RelativeLayout
    lateinit var tvTitle: TextView

    companion object {
        @JvmStatic
        fun getEtPhone(activity: PhoneLoginActicity): EditText {
            return activity.etPhone
        }

        @JvmStatic
        fun getCountdown(activity: PhoneLoginActicity): Int {
            return activity.countdown
        }

        @JvmStatic
        fun getEtCode(activity: PhoneLoginActicity): EditText {
            return activity.etCode
        }

        @JvmStatic
        fun getLastSendTime(activity: PhoneLoginActicity): Long {
            return activity.lastSendTime
        }

        @JvmStatic
        fun getCounting(activity: PhoneLoginActicity): Boolean {
            return activity.counting
        }

        @JvmStatic
        fun tickCountdown(activity: PhoneLoginActicity) {
            activity.updateCountdown()
        }

        @JvmStatic
        fun setLastSendTime(activity: PhoneLoginActicity, value: Long) {
            activity.lastSendTime = value
        }
    }

    private var lastSendTime = 0L
    private var countdown = 60
    private var counting = false

    // 1-绑定手机号
    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login)
        // Without the extra, from stays 0 and the default title is kept; a value of 1 switches the
        // title in initViews.
        if (intent.hasExtra("from")) {
            from = intent.getIntExtra("from", 0)
        }
        // initViews must run first, because bindClickListeners reads the lateinit views it
        // assigns.
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        // The back button and title ids come from com.iBookStar.R; the other ids come from this
        // app's R.
        ivBack = findViewById(com.iBookStar.R.id.iv_back)
        etPhone = findViewById(R.id.et_phone)
        etCode = findViewById(R.id.et_code)
        tvGetCode = findViewById(R.id.tv_get_code)
        rlLogin = findViewById(R.id.rl_login)
        tvTitle = findViewById(com.iBookStar.R.id.tv_title)
        if (from == 1) {
            tvTitle.text = "绑定手机号"
        }
    }

    private fun bindClickListeners() {
        ivBack.setOnClickListener(PhoneBackListener(this))
        tvGetCode.setOnClickListener(GetCodeListener(this))
        rlLogin.setOnClickListener(LoginListener(this))
    }

    /**
     * Each call shows the current value and then lowers it: starting at 60 the label reads 60S,
     * then 59S, down to 1S. The next call, with countdown at 0, restores the 获取 label, clears
     * counting and resets countdown to 60 without posting again.
     */
    private fun updateCountdown() {
        if (countdown == 0) {
            tvGetCode.text = "获取"
            this.counting = false
            countdown = 60
        } else {
            tvGetCode.text = "${countdown}S"
            countdown--
            tvGetCode.postDelayed(CountdownRunnable(this), 1000)
        }
    }
}
