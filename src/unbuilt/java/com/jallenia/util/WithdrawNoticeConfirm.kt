/*
 * A confirm click handler for the withdrawal-notice dialog. It dismisses the dialog, then calls
 * onOK; of the two callbacks it holds, only onOK is called.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 提现须知确认回调：隐藏弹窗并执行确认逻辑
 */
class WithdrawNoticeConfirm(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: Function0<Unit>,
    private val onCancel: Function0<Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.dismiss()
        onOK.invoke()
    }
}
