/*
 * Confirm handler for a new user dialog. Unlike the cancel handler, it does not dismiss, so
 * closing is left to onOK.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

/** 以当前弹窗回调 onOK  */
internal class NewUserOkListener(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: (Dialog) -> Unit,
    private val onCancel: () -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        onOK(dialog)
    }
}
