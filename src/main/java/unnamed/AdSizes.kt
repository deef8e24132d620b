/*
 * Reads the screen width in pixels through UIUtils on every call, using the application Context.
 */
package unnamed

import com.bytedance.msdk.adapter.util.UIUtils

/**
 * 广告尺寸：信息流和插屏的图片宽度取屏幕宽度（px）。
 */
object AdSizes {
    fun imageWidth(): Int = UIUtils.getScreenWidth(AppContext.getContext())
}
