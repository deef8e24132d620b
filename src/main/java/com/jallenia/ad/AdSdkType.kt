/*
 * Lists ad SDK kinds, each with a display name, a key-required flag defaulting to true and a
 * minimum Android version defaulting to 14.
 */
package com.jallenia.ad

enum class AdSdkType(
    val readableName: String,
    val needKey: Boolean = true,
    val minSdkVersion: Int = 14 //支持的最低android版本
) {
    GDT("广点通"),
    BDAd("甲盟"),
    TTAd("穿山甲"),
    WNAd("星空"),
    KSAd("快手", minSdkVersion = 16),
    /**
     * The only entry that needs no key.
     */
    TUIA("推啊", false, minSdkVersion = 14),
    YM("阅读"),;

    override fun toString(): String {
        return "AdSdk($readableName)"
    }
}
