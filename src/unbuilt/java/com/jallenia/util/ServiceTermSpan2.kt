/*
 * Makes a run of text clickable. A click opens WebViewActivity with the service-terms URL looked
 * up by the activity's package name, and the span is drawn without an underline.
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
 * 服务条款ClickableSpan：点击跳转WebView加载服务条款
 * 行为：onClick启动WebViewActivity并传入服务条款URL
 */
class ServiceTermSpan2(
    private val activity: Activity?,
    callback: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(activity, WebViewActivity::class.java)
        val serviceTermUrl = ApplicationEnum.getServiceTermUrl(activity?.packageName)
        // The URL goes under the same "url" key that the privacy-policy span uses.
        intent.putExtra("url", serviceTermUrl)
        // If activity is null, the click builds an intent but starts nothing.
        activity?.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        if (activity != null) {
            // The color is applied only when an activity can resolve the resource.
            ds.color = activity.resources.getColor(R.color.c2990D8)
        }
    }
}
