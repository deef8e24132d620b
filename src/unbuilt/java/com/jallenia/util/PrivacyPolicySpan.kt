/*
 * Makes a run of text clickable. A click opens WebViewActivity with the privacy-policy URL that
 * ApplicationEnum looks up by the activity's package name. The span is drawn without an underline,
 * in a fixed color.
 */
package com.jallenia.util

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.jallenia.biz.R
import com.jallenia.enums.ApplicationEnum
import com.jallenia.view.activity.WebViewActivity

/**
 * 隐私政策ClickableSpan：点击跳转WebView加载隐私政策URL
 */
class PrivacyPolicySpan(
    private val activity: Activity?,
    callback: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // 启动WebViewActivity加载URL
        val intent = Intent(activity, WebViewActivity::class.java)

        // 从ApplicationEnum获取隐私政策URL
        val privacyPolicyUrl = ApplicationEnum.getPrivacyAgreeUrl(activity?.packageName)
        // The address is passed under the "url" key, so the receiving screen must read that same
        // key.
        intent.putExtra("url", privacyPolicyUrl)
        // If activity is null, the intent is built but never started, so the click does nothing.
        activity?.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // 去除下划线
        ds.isUnderlineText = false

        // 设置字体颜色
        if (activity != null) {
            // The color is set only when an activity is there to resolve the resource; otherwise
            // the paint keeps the color it already has.
            ds.color = activity.resources.getColor(R.color.c2990D8)
        }
    }
}
