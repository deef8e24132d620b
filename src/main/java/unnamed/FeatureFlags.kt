/*
 * The interstitial check reads the ad switch live on each call; refresh has no body.
 */
package unnamed

object FeatureFlags {
    /** 弹窗关闭后接一个插屏：跟随广告开关。 */
    fun isInterstitialAdEnabled() = AdPreloadManager.isAdShowEnabled()

    /** 换天时各页调用：开关都随广告开关实时读取，没有按天保存的值要清。 */
    fun refresh() {}
}
