/*
 * Renders a native ad from the SDK into a given container and reports the result through
 * FeedAdCallback. Only the first item and its first image URL are used; if either is missing,
 * failure is reported and the container is hidden. Otherwise the container is cleared and shown,
 * the image loads asynchronously into its background, and the container is registered for
 * interaction.
 */
package app.main.core.ad

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import app.common.image.ImageLoader
import com.dhcw.sdk.BDAdvanceNativeRenderItem
import com.dhcw.sdk.BDAdvanceNativeRenderListener

/**
 * feed 广告渲染监听器
 *
 * 负责将广告内容渲染到容器中，并维护交互监听器
 */
class FeedAdRenderListener(
    private val callback: FeedAdHelper.FeedAdCallback,
    private val container: ViewGroup,
    private val activity: Activity,
    private val slotIndex: Int
) : BDAdvanceNativeRenderListener {

    override fun onLoadAd(items: List<BDAdvanceNativeRenderItem>?) {
        if (items.isNullOrEmpty()) {
            callback.fail()
            container.visibility = View.GONE
            return
        }

        val item = items[0]
        val imageUrl = item.imageList.firstOrNull()
        if (imageUrl == null) {
            callback.fail()
            container.visibility = View.GONE
            return
        }
        // Old views and background are cleared before the asynchronous load, so a previous ad is
        // not shown while the new image is pending.
        container.removeAllViews()
        container.background = null
        container.visibility = View.VISIBLE

        // 加载广告图片
        ImageLoader.loadImage(activity, imageUrl) { success: Boolean, drawable: Drawable? ->
            if (success) {
                // 图片加载成功，通知回调
                callback.success()
            } else {
                callback.fail()
            }
            // A non-null drawable is applied even when success is false; success alone decides
            // which callback fires.
            if (drawable != null) {
                container.background = drawable
            }
        }

        // 注册交互监听器
        val children = ArrayList<View>().apply { add(container) }
        item.registerViewForInteraction(
            container,
            children,
            FeedAdInteractionListener(this)
        )
    }

    override fun onAdFailed() {
        callback.fail()
        container.visibility = View.GONE
    }
}
