/*
 * A stateless singleton function whose invocation does nothing, for ad hooks that need no
 * reaction.
 */
package com.jallenia.presenter

object DoubleRedPacketNoOp : () -> Unit {
    fun doNothing() {
        // 不需要实现任何操作
    }

    override fun invoke() {
        doNothing()
    }
}
