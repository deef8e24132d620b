/*
 * Shows a full-screen WebView created in code and loads the url passed in the intent's "url"
 * extra.
 */
package com.jallenia.base.view.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * 网页页面：打开 intent 里 "url" 指向的网页（协议、隐私政策等）。
 */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // getStringExtra returns null when the extra is absent, and the elvis operator passes an
        // empty string instead.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
