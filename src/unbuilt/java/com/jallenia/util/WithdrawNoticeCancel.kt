/*
 * A cancel click handler for the withdrawal-notice dialog. It dismisses the dialog, then calls
 * onCancel; of the two callbacks it holds, only onCancel is called.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 提现须知取消回调：隐藏弹窗并触发取消
 */
class WithdrawNoticeCancel(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: Function0<Unit>,
    private val onCancel: Function0<Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.dismiss()
        onCancel.invoke()
    }
}
