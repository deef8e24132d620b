/*
 * Each call reads the package information again, with no caching.
 */
package unnamed

import android.content.pm.PackageManager

/**
 * 应用信息：渠道号取自清单的 CHANNEL meta-data。
 */
object AppContextHolder {
    @JvmStatic
    fun getChannel(): String {
        val ctx = AppContext.getContext()
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or a missing CHANNEL key yields an empty string. A non-string
        // value is turned into text with toString.
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }

    fun versionName(): String {
        val ctx = AppContext.getContext()
        return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    }
}
