/*
 * Click handler for an agreement dialog button that closes the dialog, then branches on firstPop.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View

/** 关闭弹窗；首次弹出时显示确认弹窗，否则回调 onExit  */
internal class NewAgreementButtonListener(
    private val dialog: Dialog,
    private val firstPop: Boolean,
    private val activity: Activity,
    private val onOK: () -> Unit,
    private val onExit: () -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.dismiss()
        if (firstPop) {
            // On a first showing, a confirm dialog opens. Its func1 runs onOK, and its func2
            // reopens the agreement through showNewAgreementDialog with false and the same onOK
            // and onExit.
            DialogHelper.instance.showAgreementConfirmDialog(
                activity,
                func1 = { onOK() },
                func2 = {
                    DialogHelper.instance.showNewAgreementDialog(
                        activity,
                        false,
                        { onOK() },
                        { onExit() })
                })
        } else {
            onExit()
        }
    }
}
