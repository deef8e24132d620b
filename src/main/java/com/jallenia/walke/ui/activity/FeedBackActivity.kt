/*
 * Shows a feedback text box with a back button. Submitting checks only whether the input is empty.
 * Non-empty text shows a thank-you toast and closes the screen; the text is not stored or sent by
 * this code.
 */
package com.jallenia.walke.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.happy.walker.R
import unnamed.ActivityFeedbackBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.ToastUtil

class FeedBackActivity : BaseActivity<BaseViewModel<*>, ActivityFeedbackBinding>() {

    private lateinit var ivBack: ImageView
    private lateinit var etInput: EditText
    private lateinit var rlSubmit: RelativeLayout
    override fun getLayoutId() = R.layout.activity_feedback
    override fun initView() {
        // Sets the same layout that getLayoutId returns, then looks up the views by id in it.
        setContentView(R.layout.activity_feedback)
        ivBack = findViewById(R.id.iv_back)
        etInput = findViewById(R.id.et)
        rlSubmit = findViewById(R.id.rl_submit)
        // 1. 关闭页面
        ivBack.setOnClickListener { v -> closePage(v) }
        // 2. 提交反馈
        rlSubmit.setOnClickListener { v -> submitFeedback(v) }
    }
    // 1. 关闭页面
    private fun closePage(v: View) {
        finish()
    }

    // 2. 提交反馈
    private fun submitFeedback(v: View) {
        val input: String = etInput.text.toString()

        // Input made only of spaces counts as filled, because only emptiness is checked.
        if (input.isEmpty()) {
            ToastUtil.show("还没有填写哦")
        } else {
            ToastUtil.show("感谢您的反馈")
            finish()
        }
    }

    override fun initDataObserver() {
    }
}
