/*
 * An error handler that silently swallows every throwable, including null.
 */
package com.jallenia.presenter

import rx.functions.Action1

/**
 * 静默错误消费者：忽略异常。
 */
object SilentErrorConsumer : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
    }
}
