/*
 * Same empty click callbacks; showFloatIcon uses this one, while loadFloatIconAd uses
 * FloatIconClickListener.
 */
package com.jallenia.util

import com.dhcw.sdk.BDAppNativeOnClickListener

/**
 * 悬浮图标点击回调（空实现）。
 */
internal class NativeClickListener : BDAppNativeOnClickListener {
    override fun onActivityClosed() {}
    override fun onClick(i: Int, adid: String) {}
}
