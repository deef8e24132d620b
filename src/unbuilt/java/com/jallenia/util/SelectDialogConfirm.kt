/*
 * Hands the dialog to onOK without dismissing it. Whether the dialog closes after a confirm is
 * left entirely to the onOK callback.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 选择弹窗确认回调：触发确认逻辑（不隐藏弹窗）
 */
class SelectDialogConfirm(
    private val dialog: Dialog,
    private val activity: Activity,
    private val point: Int,
    private val title: String,
    private val onCancel: Function0<Unit>,
    private val onOK: Function1<Dialog, Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        onOK.invoke(dialog)
    }
}
