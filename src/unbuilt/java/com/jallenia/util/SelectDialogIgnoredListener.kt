/*
 * A shared singleton that accepts a Dialog and does nothing. It can be used wherever a
 * Function1<Dialog, Unit> is required.
 */
package com.jallenia.util

import android.app.Dialog
import kotlin.jvm.functions.Function1

/**
 * 选择弹窗忽略回调：空实现
 */
object SelectDialogIgnoredListener : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        // 空实现
    }
}
