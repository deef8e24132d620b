package unnamed

object FeatureFlags {
    /** 弹窗关闭后接一个插屏：跟随广告开关。 */
    fun isInterstitialAdEnabled() = AdPreloadManager.isAdShowEnabled()

    /** 新的一天：开关都在读取时现算，没有要刷新的。 */
    fun refresh() {}
}
