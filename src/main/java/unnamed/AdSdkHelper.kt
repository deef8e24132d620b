/*
 * Clears both of AdPreloadManager's preload lists, reward ads first and then interstitial ads.
 */
package unnamed

/**
 * 主页关闭时释放预加载的广告，它们持有创建时的 Activity。
 */
object AdSdkHelper {
    fun release() {
        AdPreloadManager.getRewardAdList().clear()
        AdPreloadManager.getInterstitialAdList().clear()
    }
}
