// Stand-in for the GroMore ad SDK's ad slots (native, interstitial, rewarded video, splash): the
// sizes and options are accepted and not used, as the stand-in ads have nothing to fetch.
package com.bytedance.msdk.api.v2.slot

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption

class GMAdSlotNative {
    class Builder {
        fun setGMAdSlotGDTOption(option: GMAdSlotGDTOption) = this
        fun setAdStyleType(type: Int) = this
        fun setImageAdSize(width: Int, height: Int) = this
        fun setAdCount(count: Int) = this
        fun setDownloadType(type: Int) = this
        /**
         * build returns a slot that keeps none of the values set on this builder, unlike the SDK's
         * builder, whose slot carries the requested size, count and options.
         */
        fun build() = GMAdSlotNative()
    }
}

class GMAdSlotInterstitial {
    class Builder {
        fun setGMAdSlotGDTOption(option: GMAdSlotGDTOption) = this
        fun setImageAdSize(width: Int, height: Int) = this
        fun setDownloadType(type: Int) = this
        fun build() = GMAdSlotInterstitial()
    }
}

class GMAdSlotRewardVideo {
    class Builder {
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun setGMAdSlotGDTOption(option: GMAdSlotGDTOption) = this
        fun setUserID(userId: String) = this
        fun setOrientation(orientation: Int) = this
        fun setDownloadType(type: Int) = this
        fun build() = GMAdSlotRewardVideo()
    }
}

class GMAdSlotSplash {
    class Builder {
        fun setImageAdSize(width: Int, height: Int) = this
        fun setSplashPreLoad(preload: Boolean) = this
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun setTimeOut(millis: Int) = this
        fun setSplashButtonType(type: Int) = this
        fun setGMAdSlotGDTOption(option: GMAdSlotGDTOption) = this
        fun setDownloadType(type: Int) = this
        fun build() = GMAdSlotSplash()
    }
}
