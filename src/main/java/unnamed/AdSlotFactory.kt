/*
 * Builds the slot settings that the mediation SDK needs for native feed, interstitial, rewarded
 * video and splash ads. Each builder gets a new copy of the same GDT platform options from
 * buildGdtOption and sets download type 0. Image sizes come from AdSizes, or from the activity's
 * screen for splash. Native and interstitial slots pass a height of 0. The rewarded video slot
 * reads the current user id from UserStore, so its result depends on the stored user info.
 */
package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo
import com.bytedance.msdk.adapter.util.UIUtils
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption

object AdSlotFactory {

    /**
     * 广点通等平台参数
     */
    private fun buildGdtOption(): GMAdSlotGDTOption {
        // A new options object is built on every call, so slots never share one instance.
        return GMAdSlotGDTOption.Builder()
            .setGDTAutoPlayMuted(true)
            .setGDTDetailPageMuted(false)
            .setGDTEnableDetailPage(true) // 是否开启详情页
            .setGDTEnableUserControl(false) // 是否展示用户反馈选项
            .setAutoPlayPolicy(1)
            .setDownAPPConfirmPolicy(1).build() // 设置APP是否需要二次确认下载
    }

    /**
     * 信息流
     */
    fun createNativeSlot(
        width: Int = AdSizes.imageWidth(),
        height: Int = 0,
        adCount: Int = 1,
        styleType: Int = 1
    ): GMAdSlotNative {
        // Arguments are passed through unchanged. With the defaults, it asks for one ad of style
        // 1, with width AdSizes.imageWidth() and height 0.
        return GMAdSlotNative.Builder()
            .setGMAdSlotGDTOption(buildGdtOption())
            .setAdStyleType(styleType)
            .setImageAdSize(width, height)
            .setAdCount(adCount)
            .setDownloadType(0)
            .build()
    }

    fun createInterstitialSlot(): GMAdSlotInterstitial {
        return GMAdSlotInterstitial.Builder()
            .setGMAdSlotGDTOption(buildGdtOption())
            .setImageAdSize(AdSizes.imageWidth(), 0)
            .setDownloadType(0)
            .build()
    }

    // 激励视频
    fun createRewardVideoSlot(): GMAdSlotRewardVideo {
        // When no user info is stored, UserStore.getUserId returns the id of a default UserBean as
        // a string.
        return GMAdSlotRewardVideo.Builder()
            .setMuted(false)
            .setVolume(1.0f) // 播放视频的音量大小
            .setGMAdSlotGDTOption(buildGdtOption())
            .setUserID(UserStore.getUserId(AppContext.getContext()))
            .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 视频播放方向
            .setDownloadType(0)
            .build()
    }

    /**
     * The image size is the given activity's full screen width and height. The timeout is 4000 and
     * splash preloading is off.
     */
    fun createSplashSlot(activity: Activity): GMAdSlotSplash {
        return GMAdSlotSplash.Builder()
            .setImageAdSize(
                UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity)
            )
            .setSplashPreLoad(false)
            .setMuted(false)
            .setVolume(1.0f)
            .setTimeOut(4000)
            .setSplashButtonType(1)
            .setGMAdSlotGDTOption(buildGdtOption())
            .setDownloadType(0)
            .build()
    }
}
