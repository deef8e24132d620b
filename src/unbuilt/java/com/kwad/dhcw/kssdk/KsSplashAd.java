/*
 * Loads one splash-screen ad through the Ks SDK and places its view in the given container. loadAd
 * hides the caller's skip view, initialises the SDK and requests the ad. The loaded ad's view is
 * built with an interaction listener that maps click, show start, show error, show end and skip to
 * the caller's SplashAdListener. Load errors, a null ad and any Throwable raised while setting up
 * the request are all reported as onAdError. adListener may be null, and every callback checks it
 * before use.
 */
package com.kwad.dhcw.kssdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dhcw.base.CommonAdParam;
import com.dhcw.base.splash.ISplashAd;
import com.dhcw.base.splash.SplashAdListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

@Keep
public class KsSplashAd implements ISplashAd {

    @Keep
    public void loadAd(final Context context, ViewGroup container, CommonAdParam param, final SplashAdListener adListener) {
        // Catches any Throwable from the setup steps, including a null skip view returned by
        // param.getSkipView().
        try {
            // The caller's skip view stays hidden, and skipping is reported through onSkippedAd
            // below.
            param.getSkipView().setVisibility(View.GONE);
            KsSdkInitializer.init(context, param.getAppId());
            KsScene scene = new KsScene.Builder(Long.valueOf(param.getAdPosition()))
                    .build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (adListener != null) {
                        adListener.onAdError(code, msg);
                    }
                }

                @Override
                public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
                    if (ad == null) {
                        if (adListener != null) {
                            // A null ad is reported with code 0 and an empty message, the same
                            // values the catch block uses.
                            adListener.onAdError(0, "");
                        }
                        return;
                    }
                    if (adListener != null) {
                        // onAdSuccess fires once the ad has loaded, before its view is built or
                        // shown. onAdShow comes later, from onAdShowStart.
                        adListener.onAdSuccess();
                    }
                    View view = ad.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (adListener != null) {
                                adListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdShowError(int code, String msg) {
                            if (adListener != null) {
                                adListener.onAdError(code, msg);
                            }
                        }

                        @Override
                        public void onAdShowStart() {
                            if (adListener != null) {
                                adListener.onAdShow();
                            }
                        }

                        // Normal end and skip both map to onAdClose, so the caller cannot tell
                        // them apart.
                        @Override
                        public void onAdShowEnd() {
                            if (adListener != null) {
                                adListener.onAdClose();
                            }
                        }

                        @Override
                        public void onSkippedAd() {
                            if (adListener != null) {
                                adListener.onAdClose();
                            }
                        }
                    });
                    // Clears the container first so that it holds only the ad view.
                    container.removeAllViews();
                    container.addView(view);
                }
            });
        } catch (Throwable throwable) {
            // A setup failure gives the caller code 0 and an empty message, so it looks the same
            // as a null ad.
            if (adListener != null) {
                adListener.onAdError(0, "");
            }
        }
    }

}
