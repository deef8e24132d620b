/*
 * Confirm-click handler for an idiom answer dialog that always dismisses the dialog, then chooses
 * a path from the result code in data.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.idiom.data.model.IdiomAnswerData

class IdiomAnswerConfirmListener(
    private val dialog: Dialog,
    private val activity: Activity?,
    private val data: IdiomAnswerData,
    private val onOK: () -> Unit,
    private val onCancel: () -> Unit,
    private val idiomOne: String,
    private val idiomTwo: String
) : (View) -> Unit {

    fun onConfirmClick(view: View) {
        dialog.dismiss()
        // A code of 1 continues through onOK with the activity kept; any other code, for example
        // 0, finishes the activity if present and runs onCancel.
        if (data.result.code == 1) {
            onOK()
        } else {
            activity?.let { DialogHelper.instance.finishActivity(it) }
            onCancel()
        }
    }

    override fun invoke(view: View) {
        onConfirmClick(view)
    }

}
