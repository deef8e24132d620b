package unnamed

object FeatureFlags {
    /** 弹窗关闭后接一个插屏：跟随广告开关。 */
    fun isInterstitialAdEnabled() = AdPreloadManager.isAdShowEnabled()
}
