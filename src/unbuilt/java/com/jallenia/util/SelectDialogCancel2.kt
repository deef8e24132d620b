/*
 * A second cancel click handler for the select dialog. It dismisses the dialog, then calls
 * onCancel; the other values it holds play no part in the click.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * 选择弹窗取消回调2：隐藏弹窗并触发取消
 */
class SelectDialogCancel2(
    private val dialog: Dialog,
    private val activity: Activity,
    private val point: Int,
    private val title: String,
    private val onCancel: Function0<Unit>,
    private val onOK: Function1<Dialog, Unit>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.dismiss()
        onCancel.invoke()
    }
}
