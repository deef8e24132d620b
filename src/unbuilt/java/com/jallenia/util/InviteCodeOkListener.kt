/*
 * Confirm handler for an invite code field that checks the typed code before passing the dialog
 * and code on.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import lib.core.util.ToastUtil

/** 邀请码为空时提示，否则回调 onOK  */
internal class InviteCodeOkListener(
    private val etCode: EditText,
    private val dialog: Dialog,
    private val activity: Activity,
    private val onOK: (Dialog, String) -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        val mCode = etCode.text.toString()
        // Whitespace-only input counts as empty, so "  " shows the toast and the dialog stays
        // open.
        if (TextUtils.isEmpty(mCode.trim())) {
            ToastUtil.showToast(activity, "您还没有填写邀请码")
        } else {
            // onOK gets the trimmed code and the still-open dialog.
            onOK(dialog, etCode.text.toString().trim())
        }
    }
}
