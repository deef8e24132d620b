/*
 * Loads a rewarded video through the Ks SDK and hands the caller a KsRewardVideoAdItem that is
 * ready to play. loadAd stores the caller's listener in baseRewardVideoAdListener. The shared
 * rewardAdInteractionListener reads that field to forward clicks, dismissal, play start and end,
 * play errors and reward verification, and it skips each forward while the field is null. Only the
 * first ad of a load result is used, and a loader error or an empty result goes to
 * onAdvanceAdError. Every loadAd call overwrites the field, so events from an earlier ad reach the
 * most recent caller's listener.
 */
package com.kwad.dhcw.kssdk;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dhcw.base.CommonAdParam;
import com.dhcw.base.rewardvideo.BaseRewardVideoAdListener;
import com.dhcw.base.rewardvideo.IRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

@Keep
public class KsRewardAd implements IRewardVideoAd {

    /**
     * Null until loadAd runs, and every forward below checks it.
     */
    public BaseRewardVideoAdListener baseRewardVideoAdListener;

    public KsRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new KsRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdClicked() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdClicked();
            }
        }

        // Page dismissal is reported to the caller as onAdClose.
        @Override
        public void onPageDismiss() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdClose();
            }
        }

        // The first SDK code is passed on as the error code, and the second is turned into the
        // message text.
        @Override
        public void onVideoPlayError(int i, int i1) {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdPlayError(i, String.valueOf(i1));
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onPlayCompleted();
            }
        }

        // Play start is what the caller receives as onAdShow.
        @Override
        public void onVideoPlayStart() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdShow();
            }
        }

        @Override
        public void onRewardVerify() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdRewardVerify();
            }
        }

    };

    @Keep
    public void loadAd(final Activity activity, CommonAdParam param, final BaseRewardVideoAdListener listener) {
        // Stored before the load starts so that interaction callbacks have a target as soon as the
        // ad can play.
        this.baseRewardVideoAdListener = listener;
        KsSdkInitializer.init(activity, param.getAppId());
        KsScene scene = new KsScene.Builder(Long.valueOf(param.getAdPosition()))
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onAdvanceAdError(code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ad) {
                // A null or empty list is reported as error -1, and no item is built.
                if (ad == null || ad.isEmpty()) {
                    listener.onAdvanceAdError(-1, "无数据");
                    return;
                }
                // Only the first ad is wrapped, and any further ads in the list are dropped.
                KsRewardVideoAd videoAd = ad.get(0);
                // An orientation value of 2 turns on showLandscape, and any other value leaves it
                // off.
                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                        .showLandscape(param.getOrientation() == 2)
                        .build();
                // The listener is attached before the item is handed out, so playback events reach
                // the caller's listener.
                videoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                KsRewardVideoAdItem item = new KsRewardVideoAdItem(activity, videoAd, config);
                listener.onLoadList(item);
            }
        });
    }
}
