/*
 * A no-argument callback whose invocation has no effect at all.
 */
package com.jallenia.presenter

/**
 * 空操作处理器：不执行任何操作。
 */
object StartNoopAction : () -> Unit {
    override fun invoke() {
    }
}
