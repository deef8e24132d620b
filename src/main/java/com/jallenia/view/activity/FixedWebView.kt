/*
 * Subclasses WebView so that each of its three constructors passes the caller's context through
 * createCompatContext before the superclass sees it; only on API 21 and 22 is that context
 * replaced, and otherwise it passes through unchanged.
 */
package com.jallenia.view.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class FixedWebView : WebView{

    constructor(context: Context) : super(createCompatContext(context))

    constructor(context: Context, attrs: AttributeSet) : super(createCompatContext(context), attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(createCompatContext(context), attrs, defStyleAttr)


    companion object{
        // On API 21-22 the WebView is given a context built from a fresh Configuration
        private fun createCompatContext(context: Context):Context {
            val version = Build.VERSION.SDK_INT
            var context= context;
            if(version in 21..22){
                // createConfigurationContext returns a new context, and the caller's context is
                // left as it was.
                context= context.createConfigurationContext(Configuration());
            }
            return context;
        }

    }
}
