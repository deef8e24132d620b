/*
 * Picks an ad view by widget type (1 banner, 2 feed, 3 draw, 5 splash), each wrapping the given ad
 * model; any other type, such as 4, gives null, which callers must handle.
 */
package unnamed;

import com.bytedance.sdk.dp.IDPAdListener;

public class DefaultAdViewFactory implements AdViewFactory {

    @Override
    public AdView createView(boolean nightMode, int widgetType, AdModel adModel, IDPAdListener iDPAdListener) {
        switch (widgetType) {
            case 1:
                return new BannerAdView(adModel);
            case 2:
                return new FeedAdView(adModel);
            case 3:
                return new DrawAdView(adModel);
            case 5:
                return new SplashAdView(adModel);
            default:
                return null;
        }
    }
}
