/*
 * Logs in or binds with a phone number and a verification code. A get-code tap must pass a 500 ms
 * guard and a phone-format check before the presenter sends a code. The send's success callback
 * focuses the code field and starts a one-second countdown that blocks further sends until it
 * resets.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.PhoneLoginActivityPresenter
import unnamed.PhoneUtils
import unnamed.PhoneLoginViewModel
import unnamed.ToastUtil
import unnamed.clickWithDelay
import com.happy.walker.R

class PhoneLoginActivity : BaseActivity<BaseViewModel<*>, PhoneLoginViewModel>() {
    private lateinit var ivBack: ImageView
    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText
    private lateinit var tvGetCode: TextView
    private lateinit var rlLogin: RelativeLayout
    private lateinit var tvTitle: TextView
    /**
     * True from a successful send until tickCountdown reaches zero.
     */
    private var codeSending: Boolean = false // 防抖标记
    /**
     * This is updated on every tap, rejected ones included, so taps keep being refused while they
     * come less than 500 ms apart.
     */
    private var lastClickTime: Long = 0 // 点击时间间隔
    private var from = 0
    private lateinit var presenter: PhoneLoginActivityPresenter;
    /**
     * A value of 60 means idle; any lower value means a countdown is running.
     */
    private var countdown = 60 // 倒计时时间

    private fun bindViews() {
        ivBack = findViewById(R.id.iv_back)
        etPhone = findViewById(R.id.et_phone)
        etCode = findViewById(R.id.et_code)
        tvGetCode = findViewById(R.id.tv_get_code)
        rlLogin = findViewById(R.id.rl_login)
        tvTitle = findViewById(R.id.tv_title)
        if (from == 1) {
            tvTitle.text = "绑定手机号"
        }
    }

    private fun setClickListeners() {
        ivBack.clickWithDelay {
            finish()
        }

        tvGetCode.clickWithDelay {
            // 防止快速点击
            if (System.currentTimeMillis() - lastClickTime < 500 || countdown < 60) {
                // For example, two taps 300 ms apart, or any tap while countdown is 42, end here
                // and only refresh lastClickTime.
                lastClickTime = System.currentTimeMillis()
                return@clickWithDelay
            }
            lastClickTime = System.currentTimeMillis()

            // 校验手机号
            if (!PhoneUtils.isPhone(etPhone.text.toString())) {
                ToastUtil.show("请输入正确的手机号")
                return@clickWithDelay
            }

            // 防抖加锁
            if (!codeSending) {
                if (etPhone.text.toString().isNotEmpty()) {
                    // The countdown and the focus on the code field start only from the success
                    // callback, so a failed send leaves the button usable.
                    presenter.sendMobileCode(this, etPhone.text.toString()) {
                        etCode.isFocusable = true
                        etCode.isFocusableInTouchMode = true;
                        etCode.requestFocus()
                        // The flag is checked again inside the callback, so a second success
                        // during a running countdown does not post a second chain of ticks.
                        if (!codeSending) {
                            codeSending = true
                            tickCountdown()
                        }
                    }
                }
            }
        }

        rlLogin.clickWithDelay {
            // 校验手机号
            if (!PhoneUtils.isPhone(etPhone.text.toString())) {
                ToastUtil.show("请输入正确的手机号")
                return@clickWithDelay
            }
            // With an empty code field, the tap does nothing and shows no message.
            if (etPhone.text.toString().isNotEmpty()) {
                if (etCode.text.toString().isNotEmpty()) {
                    presenter.phoneLogin(
                        this,
                        etPhone.text.toString(),
                        etCode.text.toString()
                    ) {
                        // The activity closes only from the presenter's callback; PersonalActivity
                        // then rereads the user info in its onResume.
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Each call shows the remaining seconds and reposts itself on tvGetCode one second later. The
     * first call shows "60S" and leaves 59, and the call showing "1S" leaves 0. The next call
     * restores the button text, clears codeSending and resets countdown to 60.
     */
    @SuppressLint("SetTextI18n")
    private fun tickCountdown() {
        if (countdown == 0) {
            tvGetCode.text = "获取"
            codeSending = false
            countdown = 60;
        } else {
            tvGetCode.text = "${countdown}S"
            countdown--
            tvGetCode.postDelayed({
                tickCountdown()
            }, 1000)
        }
    }

    override fun initView() {
        // Without the extra, from stays 0. This step must run before bindViews, which reads from
        // to choose the title.
        if (intent.hasExtra("from")) {
            from = intent.getIntExtra("from", 0)
        }
        bindViews()
        setClickListeners()
        // The presenter is created after the listeners are set, which is fine because they read it
        // only when tapped.
        presenter = PhoneLoginActivityPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }

    override fun initDataObserver() {

    }

}
