/*
 * Zero-argument callback that does nothing, for places that require a function value.
 */
package com.jallenia.util

/**
 * 空回调对象
 */
internal object IdiomExtraRewardNoOpListener : Function0<Unit> {
    override operator fun invoke() {
        // 不需要执行任何操作
    }
}
