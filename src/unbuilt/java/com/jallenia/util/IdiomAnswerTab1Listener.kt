/*
 * Selects the first of two tabs in an idiom answer view and shows the first explanation and source
 * from data; invoke makes it a (View) -> Unit lambda.
 */
package com.jallenia.util

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import app.idiom.data.model.IdiomAnswerData

class IdiomAnswerTab1Listener(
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

    fun onTab1Click(view: View) {
        // Clearing tv_text2 keeps one tab selected at a time, the mirror of
        // IdiomAnswerTab2Listener.
        tv_text1.isSelected = true
        tv_text2.isSelected = false
        tv_des.text =
            Html.fromHtml("<b><font>释义：</font></b>" + data.explanation1)
        tv_source.text =
            Html.fromHtml("<b><font>出处：</font></b>" + data.source1)
    }

    override fun invoke(view: View) {
        onTab1Click(view)
    }

}
