/*
 * Selects the second of two tabs in an idiom answer view and shows the second explanation and
 * source from data; invoke makes it a (View) -> Unit lambda.
 */
package com.jallenia.util

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import app.idiom.data.model.IdiomAnswerData

class IdiomAnswerTab2Listener(
    private val tv_text1: TextView,
    private val tv_text2: TextView,
    private val tv_des: TextView,
    private val tv_source: TextView,
    private val activity: Activity?,
    private val data: IdiomAnswerData,
    private val onOK: () -> Unit,
    private val onCancel: () -> Unit,
    private val idiomOne: String,
    private val idiomTwo: String
) : (View) -> Unit {

    fun onTab2Click(view: View) {
        // Clearing tv_text1 keeps one tab selected at a time, the mirror of
        // IdiomAnswerTab1Listener.
        tv_text1.isSelected = false
        tv_text2.isSelected = true
        tv_des.text =
            Html.fromHtml("<b><font>释义：</font></b>" + data.explanation2)
        tv_source.text =
            Html.fromHtml("<b><font>出处：</font></b>" + data.source2)
    }

    override fun invoke(view: View) {
        onTab2Click(view)
    }

}
