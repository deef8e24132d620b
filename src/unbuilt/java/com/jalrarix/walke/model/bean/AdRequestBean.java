/*
 * Bundles what one ad request carries: its position and ids, its result as success, errorCode and
 * errorMsg, the host Activity and containers, and three listeners. Every field is public and
 * filled by the constructor without checks, so any of them may be null.
 */
package com.jalrarix.walke.model.bean;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import f.f.a.b.B;
import f.f.a.b.G;
import f.f.a.b.N;

public class AdRequestBean {
    public String adPosition;
    public String adId;
    /**
     * success is a boxed Integer and may be null, so unboxing it without a check can throw.
     */
    public Integer success;
    public String errorMsg;
    public ViewGroup viewGroup;
    public Activity activity;
    public String requestId;
    public FrameLayout mSplashContainer;
    public B.b_2 insertListener;
    public G.a_2 rewardListener;
    public N.a_2 splashListener;
    public String errorCode;

    /**
     * The arguments run requestId before adId and errorCode before errorMsg, an order that differs
     * from the field declarations, so positional calls must follow this order.
     */
    public AdRequestBean(String adPosition, String requestId, String adId,
                         Integer success, String errorCode,  String errorMsg,  ViewGroup viewGroup,
                         Activity activity,  FrameLayout mSplashContainer,
                         B.b_2 insertListener,  G.a_2 rewardListener,
                         N.a_2 splashListener) {

        this.adPosition = adPosition;
        this.adId = adId;
        this.requestId = requestId;
        this.success = success;
        this.errorMsg = errorMsg;
        this.viewGroup = viewGroup;
        this.activity = activity;
        this.mSplashContainer = mSplashContainer;
        this.insertListener = insertListener;
        this.rewardListener = rewardListener;
        this.splashListener = splashListener;
        this.errorCode = errorCode;
    }
}
