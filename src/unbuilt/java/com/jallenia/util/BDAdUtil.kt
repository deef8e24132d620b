/*
 * Loads BD SDK ads into a container the caller supplies: a native-render ad whose first image
 * becomes the container background, and floating-icon ads. Each entry point builds a new SDK ad
 * object, attaches its listeners, and calls load last, so the callbacks are in place before any
 * result comes back. Native-render outcomes reach the caller through LoadListener, and failures
 * also hide the container. Only loadFloatIconAd checks SDK initialization before loading.
 */
package com.jallenia.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.jallenia.ad.AdCore
import com.jallenia.ad.AdSdkType
import com.dhcw.sdk.BDAdvanceFloatIconAd
import com.dhcw.sdk.BDAdvanceNativeRenderAd
import com.dhcw.sdk.BDAdvanceNativeRenderItem
import com.dhcw.sdk.BDAdvanceNativeRenderListener
import com.dhcw.sdk.manager.BDManager
import util.image.loader.ImageLoader

/**
 * BD 广告工具类。
 *
 * 提供 BD SDK 相关的广告加载、展示能力：
 * - [loadExpressAd]：加载原生渲染广告
 * - [loadFloatIconAd]：加载悬浮图标广告
 * - [showFloatIcon]：展示悬浮图标广告
 */
object BDAdUtil {
    /**
     * 检查 BD SDK 是否已初始化。
     */
    fun isSdkInitialized(): Boolean = BDManager.getStance().issInit()

    /**
     * 广告加载回调接口。
     */
    interface LoadListener {
        /** 广告图片加载成功。 */
        fun success()
        /** 广告加载或图片加载失败。 */
        fun onFailed()
        /** 用户点击了广告。 */
        fun onClicked()
    }

    /**
     * 加载原生渲染广告。
     *
     * 取第一条广告素材，将其第一张图片加载后设为容器背景，
     * 并以容器作为点击区域注册交互。
     *
     * @param appKey 广告位 id
     * @param activity 当前 Activity
     * @param adContainer 广告容器
     * @param loadListener 加载结果回调
     */
    fun loadExpressAd(
        appKey: String,
        activity: Activity,
        adContainer: ViewGroup,
        loadListener: LoadListener
    ) {
        // A new ad object is created on every call and bound to this container and slot key.
        val bdAdvanceNativeRenderAd = BDAdvanceNativeRenderAd(activity, adContainer, appKey)
        bdAdvanceNativeRenderAd.setBdAdvanceNativeRenderListener(object : BDAdvanceNativeRenderListener {
            override fun onLoadAd(list: List<BDAdvanceNativeRenderItem>?) {
                // A null or empty list is handled like onAdFailed: the caller gets onFailed and
                // the container is set to GONE.
                if (list.isNullOrEmpty()) {
                    loadListener.onFailed()
                    adContainer.visibility = View.GONE
                    return
                }
                // Only the first item is used; any other items in the list are ignored.
                val adItem = list[0]
                // Earlier children are removed so the container shows only the image background.
                adContainer.removeAllViews()
                // 清除预设背景，等待图片加载完成后再绑定
                adContainer.background = null
                // success and onFailed here report the image load, not the ad load, so success may
                // arrive after the interaction registration below.
                ImageLoader.instance.loadDrawableFromUrl(
                    activity,
                    adItem.imageList[0]
                ) { isSuccess, drawable ->
                    if (isSuccess) {
                        loadListener.success()
                    } else {
                        loadListener.onFailed()
                    }
                    // A non-null drawable is applied even when isSuccess is false.
                    if (drawable != null) {
                        adContainer.background = drawable
                    }
                }

                // The container is the only click target, so a tap anywhere on it counts as an ad
                // click.
                val clickViewList: MutableList<View> = ArrayList()
                clickViewList.add(adContainer)

                // Of the interaction callbacks, only onAdClicked is forwarded to the caller; show,
                // click and close events are dropped.
                adItem.registerViewForInteraction(
                    adContainer, clickViewList,
                    object : BDAdvanceNativeRenderListener.AdInteractionListener {
                        override fun onAdShow() {
                        }

                        override fun onAdClicked(view: View) {
                            loadListener.onClicked()
                        }

                        override fun onClick(i: Int, s: String) {
                        }

                        override fun onActivityClosed() {
                        }
                    })
                return
            }

            override fun onAdFailed() {
                loadListener.onFailed()
                adContainer.visibility = View.GONE
            }
        })
        bdAdvanceNativeRenderAd.loadAD()
    }

    /**
     * 加载悬浮图标广告。
     *
     * 若 SDK 尚未初始化会先触发初始化，初始化仍未完成则直接返回。
     * 加载结果通过 [FloatIconLoadListener] 回调通知。
     */
    fun loadFloatIconAd(
        appKey: String,
        activity: Activity,
        adContainer: ViewGroup,
        loadListener: LoadListener
    ) {
        // If the SDK is not initialized, initialization from config is attempted. If the SDK still
        // reports uninitialized, the method returns without loading and without calling
        // loadListener.
        if (!isSdkInitialized()) {
            AdCore.instance.initSdkFromConfig(activity, AdSdkType.BDAd)
            if (!isSdkInitialized()) return
        }
        // The float-icon listener gets both the container and the caller's listener, while clicks
        // go to FloatIconClickListener, whose callbacks are empty.
        val ad = BDAdvanceFloatIconAd(activity, adContainer, appKey)
        ad.setBdAdvanceFloatIconListener(FloatIconLoadListener(adContainer, loadListener))
        ad.setBdAppNativeOnClickListener(FloatIconClickListener())
        ad.loadAd()
    }

    /**
     * 展示悬浮图标广告（不检查 SDK 初始化状态，不回调加载结果）。
     */
    fun showFloatIcon(appKey: String, activity: Activity, adContainer: ViewGroup) {
        // Unlike loadFloatIconAd, this does no initialization check and takes no caller listener;
        // clicks go to NativeClickListener, which does nothing.
        val bdAdvanceFloatIconAd = BDAdvanceFloatIconAd(activity, adContainer, appKey)
        bdAdvanceFloatIconAd.setBdAdvanceFloatIconListener(FloatIconSimpleListener(adContainer))
        bdAdvanceFloatIconAd.setBdAppNativeOnClickListener(NativeClickListener())
        bdAdvanceFloatIconAd.loadAd()
    }
}
