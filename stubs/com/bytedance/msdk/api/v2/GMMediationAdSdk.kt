// Stand-in for the GroMore ad SDK's set-up classes (com.bytedance.msdk.api.v2): initialize() has
// no server to ask, so the ad config counts as loaded at once and the waiting callbacks hear it on
// the main thread. The options are accepted and not used.
package com.bytedance.msdk.api.v2

import android.content.Context
import android.os.Handler
import android.os.Looper

object GMMediationAdSdk {
    private var configLoaded = false
    private val callbacks = ArrayList<GMSettingConfigCallback>()

    fun initialize(context: Context, config: GMAdConfig) {
        configLoaded = true
        Handler(Looper.getMainLooper()).post { callbacks.toList().forEach { it.configLoad() } }
    }

    fun configLoadSuccess(): Boolean = configLoaded

    fun registerConfigCallback(callback: GMSettingConfigCallback) {
        callbacks.add(callback)
    }

    fun unregisterConfigCallback(callback: GMSettingConfigCallback) {
        callbacks.remove(callback)
    }
}

fun interface GMSettingConfigCallback {
    fun configLoad()
}

class GMAdConfig {
    class Builder {
        fun setAppId(appId: String) = this
        fun setAppName(appName: String) = this
        fun setOpenAdnTest(open: Boolean) = this
        fun setPublisherDid(did: String) = this
        fun setDebug(debug: Boolean) = this
        fun setPrivacyConfig(config: GMPrivacyConfig) = this
        fun setConfigUserInfoForSegment(userInfo: GMConfigUserInfoForSegment) = this
        fun setPangleOption(option: GMPangleOption) = this
        fun build() = GMAdConfig()
    }
}

class GMPangleOption {
    class Builder {
        fun setIsPaid(paid: Boolean) = this
        fun setIsUseTextureView(use: Boolean) = this
        fun setTitleBarTheme(theme: Int) = this
        fun setAllowShowNotify(allow: Boolean) = this
        fun setAllowShowPageWhenScreenLock(allow: Boolean) = this
        fun setDirectDownloadNetworkType(vararg types: Int) = this
        fun setNeedClearTaskReset(vararg activities: String) = this
        fun build() = GMPangleOption()
    }
}

abstract class GMPrivacyConfig {
    abstract fun isCanUseLocation(): Boolean
    abstract fun isCanUsePhoneState(): Boolean
    abstract fun getMacAddress(): String
}

class GMConfigUserInfoForSegment {
    var userId: String? = null
    var channel: String? = null
}
