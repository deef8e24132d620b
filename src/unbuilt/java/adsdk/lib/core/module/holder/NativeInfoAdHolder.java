/*
 * Requests a template info-feed ad and hands the resulting view to a listener. Every loadInfoAd
 * overload funnels into the four-argument one, which records whether a live Activity supplied the
 * context, stores the listener and calls requestAd. requestAd builds a fresh FoxInfoStreamView and
 * the request parameters, then sends them through FoxView's loadAdRequest with an InfoAdCallback
 * bound to this holder. onDataLoaded may tag the activity URL with the user id, pushes the data
 * into the view and passes the view to the listener. All state lives in mutable fields, so a later
 * load replaces the view, listener and ids of an earlier one.
 */
package adsdk.lib.core.module.holder;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mediamain.android.base.config.FoxSDKError;
import com.mediamain.android.base.config.FoxSDKType;
import com.mediamain.android.base.util.f;
import com.mediamain.android.view.FoxInfoStreamView;
import com.mediamain.android.view.base.FoxView;
import com.mediamain.android.view.bean.FoxResponseBean;
import com.mediamain.android.view.holder.FoxNativeInfoHolder;

import java.util.HashMap;
import java.util.Map;

import adsdk.lib.core.base.AppContextHolder;
import adsdk.lib.core.base.debug.report.ExceptionReporter;

public class NativeInfoAdHolder implements FoxNativeInfoHolder {

    public Context context;
    public FoxNativeInfoHolder.LoadInfoAdListener adListener;
    public FoxInfoStreamView infoStreamView;
    public FoxResponseBean.DataBean dataBean;
    public String appId;
    public String appSecret;
    public String userId;
    public int slotId;
    public boolean fromActivity = false;

    /**
     * Static forwarders to the instance members, for code that holds only a holder reference.
     */
    public static FoxNativeInfoHolder.LoadInfoAdListener getAdListener(NativeInfoAdHolder holder) {
        return holder.adListener;
    }

    public static void deliverData(NativeInfoAdHolder holder, FoxResponseBean.DataBean data) {
        holder.onDataLoaded(data);
    }

    public static void deliverError(NativeInfoAdHolder holder, FoxNativeInfoHolder.LoadInfoAdListener listener, int code, String msg) {
        holder.notifyError(listener, code, msg);
    }

    @Override
    public void destroy() {
        if (infoStreamView != null) {
            infoStreamView.destroy();
        }
    }

    @Override
    public void loadInfoAd(int slotId, @NonNull FoxNativeInfoHolder.LoadInfoAdListener adListener) {
        // With no Activity, requestAd falls back to the application context and never sends
        // isSupportApk.
        loadInfoAd(null, slotId, "", adListener);
    }

    @Override
    public void loadInfoAd(int slotId, String uid, @NonNull FoxNativeInfoHolder.LoadInfoAdListener adListener) {
        loadInfoAd(null, slotId, uid, adListener);
    }

    @Override
    public void loadInfoAd(Activity mActivity, int slotId, @NonNull FoxNativeInfoHolder.LoadInfoAdListener adListener) {
        loadInfoAd(mActivity, slotId, "", adListener);
    }

    @Override
    public void loadInfoAd(Activity mActivity, int slotId, String uid, @NonNull FoxNativeInfoHolder.LoadInfoAdListener adListener) {
        // A finishing Activity counts as none. The else branch leaves context untouched, so an
        // Activity stored by an earlier call stays in use; only fromActivity is reset.
        if (mActivity != null && !mActivity.isFinishing()) {
            this.context = mActivity;
            this.fromActivity = true;
        } else {
            this.fromActivity = false;
        }
        // Must be set before requestAd, which passes adListener both to the new view and to the
        // request.
        this.adListener = adListener;
        requestAd(slotId, uid);
    }

    @Override
    public void sendMessage(int messageId, String uid) {
        // Does nothing until a load has created a view.
        if (infoStreamView != null) {
            infoStreamView.sendMessage(messageId, uid);
        }
    }

    @Override
    public void setConfigInfo(String appID, String appSecret) {
        // Call before loading: requestAd sends appId and appSecret as stored, which is null if
        // this was never called.
        this.appId = appID;
        this.appSecret = appSecret;
    }

    /**
     * 获取信息流广告数据
     *
     * @param slotId       广告位
     * @param uid          用户id
     */
    public final void requestAd(int slotId, String uid) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        this.slotId = slotId;
        this.userId = uid;
        // A new view is created for every request, replacing any earlier one held in this field.
        infoStreamView = new FoxInfoStreamView(context);
        infoStreamView.setAdListener(adListener);
        try {
            Map<String, String> otherParams = new HashMap<>();
            otherParams.put("slotAccessType", "0");//广告位接入类型
            otherParams.put("slotSceneType", Integer.toString(FoxSDKType.FOX_TEMPLET_INFO_FEED.getCode()));//广告位场景类型
            if (fromActivity) {
                otherParams.put("isSupportApk","1");//从Activity加载时表明支持apk下载
            }
            // The listener goes both to the view and to the request; results come back through an
            // InfoAdCallback that holds this holder.
            FoxView.build().loadAdRequest(slotId, uid, false, appId, appSecret,
                    otherParams, adListener, new InfoAdCallback(this));
        } catch (Exception e) {
            // Only exceptions thrown synchronously while building or sending the request land
            // here; they are reported and surfaced as UNKNOWN.
            ExceptionReporter.report(e);
            notifyError(adListener, FoxSDKError.UNKNOWN.getCode(), FoxSDKError.UNKNOWN.getMessage());
        }
    }

    /**
     * 广告回调
     */
    public final void onDataLoaded(FoxResponseBean.DataBean data) {
        dataBean = data;
        // When the f.I丨L check on userId is false and the URL does not end in ".apk", userId is
        // appended as a query parameter. For example, with userId "42", "/page?b=1" becomes
        // "/page?b=1&userId=42" and "/page" becomes "/page?userId=42".
        if (!f.I丨L(userId) && !dataBean.getActivityUrl().endsWith(".apk")) {
            if (dataBean.getActivityUrl().contains("?")) {
                dataBean.setActivityUrl(dataBean.getActivityUrl() + "&userId=" + userId);
            } else {
                dataBean.setActivityUrl(dataBean.getActivityUrl() + "?userId=" + userId);
            }
        }

        // The view is null only if no request has run yet; the listener then receives null.
        if (infoStreamView != null) {
            infoStreamView.setData(dataBean);
            infoStreamView.setIs_clicked(false);
            infoStreamView.dealViewUI(dataBean);
            infoStreamView.setSlotId(slotId);
        }
        if (adListener != null) {
            adListener.infoAdSuccess(infoStreamView);
        }
    }

    /**
     * 错误回调
     */
    public final void notifyError(FoxNativeInfoHolder.LoadInfoAdListener adListener, int code, String msg) {
        // Uses the passed listener rather than the field, firing onError with the message, then
        // onFailedToReceiveAd with code and message.
        if (adListener != null) {
            adListener.onError(msg);
            adListener.onFailedToReceiveAd(code, msg);
        }

    }
}
