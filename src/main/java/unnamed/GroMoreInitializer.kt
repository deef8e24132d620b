/*
 * Starts the GroMore mediation SDK once per process. init reports an event on every call but
 * initializes only while the flag is unset. The config carries an app id and name looked up from
 * the package name, the device id, and the user id and channel for segmentation. It also sets
 * fixed Pangle options and a privacy config that grants location and phone-state access only once
 * the stored agreement flag is true.
 */
package unnamed

import android.content.Context
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMPangleOption
import com.bytedance.msdk.api.v2.GMPrivacyConfig

/**
 * GroMore SDK 初始化工具类
 *
 */
object GroMoreInitializer {

    private var sdkInitialized = false

    fun init(context: Context) {
        EventTracker.report("xcy-thirdSdk-gromore")
        initSdk(context)
    }

    private fun initSdk(context: Context) {
        if (!sdkInitialized) {
            // The flag is set only after initialize returns, so if initialize throws, a later init
            // call tries again.
            GMMediationAdSdk.initialize(context, buildAdConfig(context))
            sdkInitialized = true
        }
    }

    private fun buildAdConfig(context: Context): GMAdConfig {
        val userInfo = GMConfigUserInfoForSegment().apply {
            userId = UserStore.getUserId(context)
            channel = AppContextHolder.getChannel()
        }

        return GMAdConfig.Builder()
                .setAppId(PackageUtils.getAppId(AppContext.getContext().packageName))
                .setAppName(PackageUtils.getAppName(context.packageName))
                .setOpenAdnTest(false)
                .setPublisherDid(DeviceIdProvider.getDeviceId())
                .setDebug(false)
                .setPrivacyConfig(GroMorePrivacyConfig())
                .setConfigUserInfoForSegment(userInfo)
                .setPangleOption(
                        GMPangleOption.Builder()
                                .setIsPaid(false)
                                .setIsUseTextureView(true)
                                .setTitleBarTheme(1)
                                .setAllowShowNotify(true)
                                .setAllowShowPageWhenScreenLock(true)
                                .setDirectDownloadNetworkType(1, 4, 5, 3, 2, 6)
                                .setNeedClearTaskReset()
                                .build()
                )
                .build()
    }

    private class GroMorePrivacyConfig : GMPrivacyConfig() {
        /**
         * Reads the stored flag on every call instead of caching it, so accepting the agreement
         * later changes the answer.
         */
        override fun isCanUseLocation(): Boolean {
            return KeyValueStore.get("is_accept_agreement", false) as Boolean
        }

        override fun isCanUsePhoneState(): Boolean {
            return KeyValueStore.get("is_accept_agreement", false) as Boolean
        }

        override fun getMacAddress(): String = ""
    }
}
