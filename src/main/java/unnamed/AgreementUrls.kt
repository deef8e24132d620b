/*
 * Both methods return constant asset URLs; packageName is never read.
 */
package unnamed

/**
 * 协议页地址；本构建只有一个包名，页面随应用放在 assets 里，地址末尾接渠道号。
 */
object AgreementUrls {
    fun getPrivacyPolicyUrl(packageName: String?) = "file:///android_asset/privacy.html?channel="

    fun getUserAgreementUrl(packageName: String?) = "file:///android_asset/agreement.html?channel="
}
