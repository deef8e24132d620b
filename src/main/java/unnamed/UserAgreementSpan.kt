/*
 * A clickable text span for the user agreement: tapping it opens WebViewActivity with the
 * agreement address, and it draws with no underline in a color from the app's resources.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.jallenia.base.R
import com.jallenia.base.view.activity.WebViewActivity

class UserAgreementSpan(private val activity: Activity) : ClickableSpan() {
    /**
     * Runs when the spanned text is tapped, and starts the page from the stored activity.
     */
    override fun onClick(widget: View) {
        val intent = Intent(activity, WebViewActivity::class.java)
        // The URL is the per-package agreement address with the channel appended.
        intent.putExtra(
            "url",
            AgreementUrls.getUserAgreementUrl(activity.packageName)
                    + AppContextHolder.getChannel()
        )
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        // The color is read from resources on every draw, not cached in the span.
        ds.color = activity.resources.getColor(R.color.a)
    }
}
