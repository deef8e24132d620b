package com.jallenia.util

/**
 * 空回调对象
 */
internal object IdiomVideoNoticeNoOp1 : Function0<Unit> {
    /**
     * Stateless object. Calling it any number of times has no effect.
     */
    override operator fun invoke() {
        // 不需要执行任何操作
    }
}
