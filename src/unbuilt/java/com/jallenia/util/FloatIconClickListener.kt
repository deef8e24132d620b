/*
 * Implements the BD click callbacks with empty bodies, so closes and clicks are ignored.
 */
package com.jallenia.util

import com.dhcw.sdk.BDAppNativeOnClickListener

/**
 * 悬浮图标点击回调（空实现）。
 */
internal class FloatIconClickListener : BDAppNativeOnClickListener {
    override fun onActivityClosed() {}
    override fun onClick(i: Int, adid: String) {}
}
