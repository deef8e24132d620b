/*
 * Handles the result of a feed ad load for one slot. On failure it logs an analytics event tagged
 * with the channel and forwards the slot's page tag, position, container, activity, style and ad
 * list to the error reporter. On success, if ads are switched on and the ad yields a view, it
 * styles the view to fill its parent, attaches an interaction listener built from this object, and
 * either shows the view in the container or, when the container is null, caches the view and page
 * tag by position in FeedAdManager.
 */
package app.main.core.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrarix.walke.MyApplication;
import com.happy.walker.R;
import com.kwad.sdk.api.KsFeedAd;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import app.crash.ChannelConfig;
import app.data.model.bean.AdErrorBean;
import app.main.core.loader.KsFeedAdLoader;

import org.jetbrains.annotations.NotNull;

public final class KsFeedAdListener implements KsFeedAdLoader.FeedAdListener {
    public final String pageTag;
    public final int position;
    public final ViewGroup container;
    public final Activity activity;
    public final int feedStyle;
    public final List adList;

    public KsFeedAdListener(String pageTag, int position, ViewGroup container, Activity activity, int feedStyle,
            List adList) {
        this.pageTag = pageTag;
        this.position = position;
        this.container = container;
        this.activity = activity;
        this.feedStyle = feedStyle;
        this.adList = adList;
    }

    @Override
    public void onError(int code, @NotNull String message) {
        MobclickAgent.onEvent(MyApplication.appContext, "feed_error_ks", ChannelConfig.channel);
        // The numeric error code is passed as a string alongside the message.
        AdErrorReporter.Companion.report(new AdErrorBean(FeedAdManager.Companion.getAdType(), pageTag,
                String.valueOf(position), Integer.valueOf(-1), String.valueOf(code), message, container, activity, null,
                Integer.valueOf(feedStyle), adList, null, null));
    }

    @Override
    public void onFeedAdLoaded(@NotNull KsFeedAd ksFeedAd) {
        // With ads disabled the loaded ad is dropped and nothing is cached.
        if (!AdSwitch.Companion.isEnabled()) {
            return;
        }
        View feedView = ksFeedAd.getFeedView(MyApplication.appContext);
        if (feedView == null) {
            return;
        }
        feedView.setBackgroundResource(R.drawable.shape_ffffff_8);
        // -1 is MATCH_PARENT, so the view fills both dimensions; the next two lines set the same
        // values again.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.width = -1;
        layoutParams.height = -1;
        feedView.setLayoutParams(layoutParams);
        // The listener gets this object so it can read the slot's fields.
        ksFeedAd.setAdInteractionListener(new KsFeedAdInteractionListener(this));
        ViewGroup viewGroup = container;
        // Without a container the view is cached for later display.
        if (viewGroup == null) {
            // The view and its tag are stored under the same position, so a later load for that
            // position replaces both.
            FeedAdManager.Companion.getCachedViews().put(position, feedView);
            FeedAdManager.Companion.getCachedTags().put(position, pageTag);
            return;
        }
        // Clearing first leaves only this ad in the container; 0 is View.VISIBLE and shows a
        // container that may have been hidden.
        viewGroup.removeAllViews();
        container.setVisibility(0);
        container.addView(feedView);
    }

}
