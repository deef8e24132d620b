/*
 * A singleton zero-argument callback that does nothing, for places that require a Function0.
 */
package com.jallenia.util

import kotlin.jvm.functions.Function0

/**
 * 选择弹窗空回调：不执行额外操作
 */
object SelectDialogNoOp : Function0<Unit> {
    override fun invoke() {
        // 空实现
    }
}
