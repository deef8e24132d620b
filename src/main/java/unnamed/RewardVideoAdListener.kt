/*
 * A rewarded video listener whose default handlers mostly send tracking events through
 * EventTracker. Implementers must supply only onVideoPlayFinish. The load, load-fail and cached
 * hooks are extra methods, not overrides of GMRewardedAdListener.
 */
package unnamed

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener

/**
 * 激励视频广告监听接口
 */
interface RewardVideoAdListener : GMRewardedAdListener {

    /**
     * Called only from onRewardVerify, so it runs when the reward is verified, not when
     * onVideoComplete fires.
     */
    fun onVideoPlayFinish()

    fun onRewardVideoAdLoad() {
        // 视频广告加载成功
    }

    fun onRewardVideoLoadFail(adError: AdError) {
        EventTracker.track("xcy-adEvent-video-onRewardVideoLoadFail")
    }

    fun onRewardVideoCached() {
        // 视频广告缓存成功
    }

    override fun onRewardClick() {
    }

    override fun onRewardVerify(rewardItem: RewardItem) {
        // The reward is tracked and handed to onVideoPlayFinish, but rewardItem is ignored.
        EventTracker.track("xcy-adEvent-video-reward")
        onVideoPlayFinish()
    }

    /**
     * 视频关闭事件
     */
    override fun onRewardedAdClosed() {
        EventTracker.track("xcy-adEvent-video-close")
    }

    /**
     * 广告展示事件
     */
    override fun onRewardedAdShow() {
        EventTracker.track("xcy-adEvent-video-onRewardedAdShow")
    }

    // 用户点击了跳过
    override fun onSkippedVideo() {
    }

    // 视频播放完成
    override fun onVideoComplete() {
    }

    /**
     * 视频播放出错事件
     */
    override fun onVideoError() {
        EventTracker.track("xcy-adEvent-video-onVideoError")
    }
}
