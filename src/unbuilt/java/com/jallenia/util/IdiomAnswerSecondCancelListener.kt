/*
 * Cancel-click handler for an idiom answer dialog, usable as a (View) -> Unit lambda.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.idiom.data.model.IdiomAnswerData

class IdiomAnswerSecondCancelListener(
    private val dialog: Dialog,
    private val activity: Activity?,
    private val data: IdiomAnswerData,
    private val onOK: () -> Unit,
    private val onCancel: () -> Unit,
    private val idiomOne: String,
    private val idiomTwo: String
) : (View) -> Unit {

    fun onCancelClick(view: View) {
        // Dismiss first, then finish the activity through DialogHelper when one is given, and call
        // onCancel last; with a null activity only the finish step is skipped.
        dialog.dismiss()
        activity?.let { DialogHelper.instance.finishActivity(it) }
        onCancel()
    }

    override fun invoke(view: View) {
        onCancelClick(view)
    }

}
