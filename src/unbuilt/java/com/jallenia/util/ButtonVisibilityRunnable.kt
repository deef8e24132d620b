/*
 * Runnable that reveals a dialog's action controls when it runs. The answer data decides which
 * button appears, and the close icon is shown every time.
 */
package com.jallenia.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.data.model.IdiomAnswerData

internal class ButtonVisibilityRunnable(
    private val tvNext: TextView,
    private val ivButton: ImageView,
    private val ivClose: ImageView,
    private val activity: Activity,
    private val data: IdiomAnswerData,
    onOk: () -> Unit,
    onClose: () -> Unit,
    title: String,
    message: String
) : Runnable {
    override fun run() {
        // Only state 1 combined with answer.kind 1 shows the text button tvNext. Every other case
        // shows ivButton, for example state 1 with kind 2, or any state other than 1.
        if (data.state == 1) {
            if (data.answer.kind == 1) {
                tvNext.visibility = View.VISIBLE
            } else {
                ivButton.visibility = View.VISIBLE
            }
        } else {
            ivButton.visibility = View.VISIBLE
        }
        ivClose.visibility = View.VISIBLE
    }
}
