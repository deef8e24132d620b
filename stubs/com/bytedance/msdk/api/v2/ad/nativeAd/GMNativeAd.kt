// Stand-in for the GroMore ad SDK's native (feed) ad: it loads at once, with no network, on the
// main thread, and its express view is one plain labelled view. No money: coins come from the
// app's server.
package com.bytedance.msdk.api.v2.ad.nativeAd

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative

class GMNativeAd(context: Context) {
    val expressView: View = plainAdView(context)

    fun loadAd(slot: GMAdSlotNative, onLoaded: (GMNativeAd) -> Unit) {
        Handler(Looper.getMainLooper()).post { onLoaded(this) }
    }
}

/** The view that every stand-in ad shows: the word 广告 on a grey ground. */
internal fun plainAdView(context: Context) = TextView(context).apply {
    text = "广告"
    gravity = Gravity.CENTER
    minHeight = (120 * resources.displayMetrics.density).toInt()
    setBackgroundColor(Color.LTGRAY)
    setTextColor(Color.DKGRAY)
}
