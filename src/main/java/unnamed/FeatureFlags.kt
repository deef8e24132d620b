package unnamed

object FeatureFlags {
    /** 弹窗关闭后接一个插屏：跟随广告开关。 */
    fun isInterstitialAdEnabled() = AdPreloadManager.isAdShowEnabled()

    /** 开关都是实时读取的，新的一天无须重新加载。 */
    fun refresh() {}
}
