/*
 * A view click handler that dismisses the dialog first and then runs onOK. By the time the
 * callback runs, the dialog is already closing.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 新人红包确认回调1：隐藏弹窗并执行确认逻辑
 */
class NewUserRedPacketConfirm1(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: Function0<Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.dismiss()
        onOK.invoke()
    }
}
