/*
 * A phone login screen: the get-code button validates the number and asks LoginPresenter to send a
 * code. The presenter's callback focuses the code field and starts a countdown that reposts
 * countdownRunnable on the button every second. The login row validates again, calls
 * presenter.login and finishes when its callback runs. A "from" extra of 1 retitles the screen.
 */
package com.jalrarix.walke.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.presenter.LoginPresenter
import app.common.util.PhoneCheckUtil
import app.common.util.ToastUtils
import app.common.util.ViewClickHelper
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R

class PhoneLoginActivity : BaseActivity(){
    // Seconds left before another code can be requested
    private var countdown = 60

    private lateinit var backButton: ImageView
    private lateinit var phoneEditText: EditText
    private lateinit var codeEditText: EditText
    private lateinit var getCodeButton: TextView
    private lateinit var loginLayout: RelativeLayout
    private lateinit var titleView: TextView

    /**
     * This is true from the first countdown tick until the count reaches zero, and it blocks a
     * second send while the countdown runs.
     */
    private var codeSending = false

    private val countdownRunnable = Runnable { updateCountdown() }

    /**
     * It is read from the "from" extra in onCreate before bindViews, so the title check there sees
     * it; it defaults to 0.
     */
    private var fromSource = 0

    private var lastClickTime: Long = 0

    private lateinit var presenter: LoginPresenter
    private fun bindViews() {
        backButton = findViewById(R.id.iv_back)
        phoneEditText = findViewById(R.id.et_phone)
        codeEditText = findViewById(R.id.et_code)
        getCodeButton = findViewById(R.id.tv_get_code)
        loginLayout = findViewById(R.id.rl_login)
        titleView = findViewById(R.id.tv_title)

        if (fromSource == 1) {
            titleView.text = "绑定手机号"
        }
    }

    private fun initListener() {
        ViewClickHelper.multiClickListener(backButton) { finish() }
        ViewClickHelper.multiClickListener(getCodeButton) {
            // Taps within 500 ms of the previous tap, or while countdown is below 60 and a
            // countdown is therefore running, are ignored. Each ignored tap still moves
            // lastClickTime, so rapid tapping keeps extending the window.
            if (System.currentTimeMillis() - lastClickTime < 500 || countdown < 60) {
                lastClickTime = System.currentTimeMillis()
                return@multiClickListener
            }
            lastClickTime = System.currentTimeMillis()
            if (!PhoneCheckUtil.isPhoneNumber(phoneEditText.text.toString())) {
                ToastUtils.show(MyApplication.appContext!!, "请输入正确的手机号")
                return@multiClickListener
            }
            if (!codeSending) {
                if (phoneEditText.text.toString().isNotEmpty()) {
                    presenter.sendCode(this, phoneEditText.text.toString()) {
                        codeEditText.isFocusable = true
                        codeEditText.isFocusableInTouchMode = true
                        codeEditText.requestFocus()
                        // The second check makes sure the countdown starts only once, even if this
                        // callback runs again.
                        if (!codeSending) {
                            codeSending = true
                            updateCountdown()
                        }
                    }
                }
            }
        }
        ViewClickHelper.multiClickListener(loginLayout) {
            if (!PhoneCheckUtil.isPhoneNumber(phoneEditText.text.toString())) {
                ToastUtils.show(MyApplication.appContext!!, "请输入正确的手机号")
                return@multiClickListener
            }
            // An empty code field makes the tap do nothing, and no message is shown.
            if (phoneEditText.text.toString().isNotEmpty() && codeEditText.text.toString()
                    .isNotEmpty()
            ) {
                presenter.login(this, phoneEditText.text.toString(), codeEditText.text.toString()) {
                    finish()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountdown() {
        // Worked example: the first call shows "60S" and leaves 59; after 60 ticks countdown is 0,
        // so the next call, about 60 seconds after the send, restores the original label and
        // resets to 60, which also reopens the get-code button.
        if (countdown == 0) {
            getCodeButton.text = "获取"
            codeSending = false
            countdown = 60
        } else {
            getCodeButton.text = countdown.toString() + "S"
            countdown--
            getCodeButton.postDelayed(countdownRunnable, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login)
        if (intent.hasExtra("from")) {
            fromSource = intent.getIntExtra("from", 0)
        }

        bindViews()
        initListener()

        presenter = LoginPresenter(MyApplication.appContext!!)
    }

    override fun onDestroy() {
        // Cancels any pending tick so updateCountdown does not run on the button after the
        // activity is gone.
        getCodeButton.removeCallbacks(countdownRunnable)
        super.onDestroy()
    }
}
