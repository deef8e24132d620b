/*
 * Runs the wrapped barrier action's request each time it is invoked.
 */
package com.jallenia.presenter

/**
 * 点击领取屏障奖励触发器：触发屏障领取请求。
 */
class ClickBarrierTrigger(private val receiveBarrier: ClickBarrierAction) : () -> Unit {
    override fun invoke() {
        receiveBarrier.requestBarrier()
    }
}
