/*
 * Reads per-package values from the package manager. metaData loads the application info with
 * GET_META_DATA and converts the named key's value with toString, so a numeric meta-data value
 * comes back as its decimal text. A missing bundle or key gives an empty string. A package that is
 * not installed makes getApplicationInfo throw NameNotFoundException.
 */
package unnamed

import android.content.pm.PackageManager

/**
 * 按包名取应用名和广告 id；广告 id 写在该包清单的 meta-data 里（GROMORE_APP_ID、REWARD_AD_ID、
 * INTERSTITIAL_AD_ID、SPLASH_AD_ID），没写时为空串。
 */
object PackageUtils {
    private fun metaData(packageName: String, key: String): String {
        val pm = AppContext.getContext().packageManager
        return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.get(key)?.toString() ?: ""
    }

    fun getAppId(packageName: String): String = metaData(packageName, "GROMORE_APP_ID")

    fun getRewardAdId(packageName: String): String = metaData(packageName, "REWARD_AD_ID")

    fun getInterstitialAdId(packageName: String): String = metaData(packageName, "INTERSTITIAL_AD_ID")

    fun getSplashAdId(packageName: String): String = metaData(packageName, "SPLASH_AD_ID")

    fun getAppName(packageName: String): String {
        val pm = AppContext.getContext().packageManager
        // Flags 0 are enough here because the label needs no meta-data.
        return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    }

    /** 分享链接：清单 meta-data SHARE_URL。 */
    fun getShareUrl(packageName: String): String = metaData(packageName, "SHARE_URL")
}
