/*
 * A singleton zero-argument callback that does nothing when invoked.
 */
package com.jallenia.util

import kotlin.jvm.functions.Function0

/**
 * 提现须知空回调1：不执行额外操作
 */
object WithdrawNoticeNoOp1 : Function0<Unit> {
    override fun invoke() {
        // 空实现
    }
}
