/*
 * Loads video feed ads through the Ks SDK's draw-ad loader and delivers them to the caller as a
 * list of KsFeedVideoAdItem objects. loadAd first initialises the SDK with the app id and builds a
 * scene for the ad position. Loader errors and an empty result both go to onAdvanceAdError. Each
 * loaded ad is wrapped, registered with the shared feedVideoAdListener, rendered, and collected,
 * and onLoadList is then called once with the whole list.
 */
package com.kwad.dhcw.kssdk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dhcw.base.CommonAdParam;
import com.dhcw.base.feedvideo.BaseAdvanceFeedVideoAdItem;
import com.dhcw.base.feedvideo.BaseAdvanceFeedVideoListener;
import com.dhcw.base.feedvideo.FeedVideoAdListener;
import com.dhcw.base.feedvideo.IFeedVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

@Keep
public class KsFeedVideoAd implements IFeedVideoAd {

    /**
     * Every callback is empty, so events registered through this listener do nothing here. Each
     * item also receives the caller's listener in its constructor.
     */
    public BaseAdvanceFeedVideoListener.FeedVideoAdListener feedVideoAdListener = new BaseAdvanceFeedVideoListener.FeedVideoAdListener() {

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onPlayCompleted() {
        }


        @Override
        public void onPlayError() {

        }
    };

    @Keep
    public void loadAd(Context context, CommonAdParam adParam, FeedVideoAdListener listener) {
        KsSdkInitializer.init(context, adParam.getAppId());
        // The ad position becomes the scene's long key, and adNum(1) requests a single ad.
        KsScene scene = new KsScene.Builder(Long.valueOf(adParam.getAdPosition()))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onAdvanceAdError(code, msg);
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> ad) {
                // A null or empty result is reported as error code -1, and onLoadList is not
                // called.
                if (ad == null || ad.isEmpty()) {
                    listener.onAdvanceAdError(-1, "无数据");
                    return;
                }
                List<BaseAdvanceFeedVideoAdItem> items = new ArrayList<>();
                for (KsDrawAd item : ad) {
                    BaseAdvanceFeedVideoAdItem csjFeedVideoAdItem = new KsFeedVideoAdItem(context, item, listener);
                    // Each item is registered and rendered before being added, so the list passed
                    // on holds only rendered items.
                    csjFeedVideoAdItem.registerViewForInteraction(feedVideoAdListener);
                    csjFeedVideoAdItem.render();
                    items.add(csjFeedVideoAdItem);
                }
                // onLoadList is called once, after the loop has handled every ad.
                listener.onLoadList(items);
            }
        });
    }

}
