/*
 * Dismiss callback whose invoke forwards to onDismiss, an empty body.
 */
package com.jallenia.util

import android.app.Dialog

object CommonDialogDismissListener : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
        onDismiss(dialog)
    }

    fun onDismiss(dialog: Dialog) {
        // 默认空实现
    }

}
