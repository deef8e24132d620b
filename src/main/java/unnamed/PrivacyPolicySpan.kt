/*
 * A clickable text span for the privacy policy: tapping it opens WebViewActivity with the policy
 * address, and drawing it removes the underline and sets a color from the app's resources.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.jallenia.base.R
import com.jallenia.base.view.activity.WebViewActivity

class PrivacyPolicySpan(private val activity: Activity) : ClickableSpan() {
    /**
     * The intent is built from the stored activity, not from the tapped widget's context.
     */
    override fun onClick(widget: View) {
        val intent = Intent(activity, WebViewActivity::class.java)
        // The URL is the per-package privacy policy address with the channel appended.
        intent.putExtra(
            "url",
            AgreementUrls.getPrivacyPolicyUrl(activity?.packageName)
                    + AppContextHolder.getChannel()
        )
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false //去掉下划线
        // The color is read from the activity's resources each time the span is drawn.
        ds.color = activity.resources.getColor(R.color.a)
    }
}
