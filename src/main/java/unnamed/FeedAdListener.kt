/*
 * Only onAdLoaded must be implemented; the error and render-failure hooks default to empty bodies.
 */
package unnamed

import android.view.View
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd

/**
 * 信息流广告回调（BaseActivity.loadFeedAd）：加载成功 onAdLoaded，加载失败 onAdError，
 * 渲染失败 onAdRenderFail。
 */
interface FeedAdListener {
    fun onAdLoaded(ad: GMNativeAd)

    fun onAdError() {}

    fun onAdRenderFail(view: View) {}
}
