/*
 * Clickable text span that opens WebViewActivity with a URL from
 * ApplicationEnum.getPrivacyAgreeUrl. Its text is drawn without an underline.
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

internal class PrivacyAgreementSpan(
    private val activity: Activity?
) : ClickableSpan() {
    override fun onClick(widget: View) {

        val intent = Intent(activity, WebViewActivity::class.java)
        // The "url" extra holds whatever getPrivacyAgreeUrl returns for the activity's package
        // name, so WebViewActivity must read that same key.
        intent.putExtra("url", ApplicationEnum.getPrivacyAgreeUrl(activity?.packageName))
        activity?.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        // The underline is always removed, but the color R.color.c2990D8 is set only when there is
        // an activity. Otherwise the paint keeps its current color.
        if (activity != null) {
            ds.color = activity.resources.getColor(R.color.c2990D8)
        }
    }

}
