/*
 * Close-click handler that only dismisses the given dialog; invoke lets it serve as a (View) ->
 * Unit lambda.
 */
package com.jallenia.util

import android.app.Dialog
import android.view.View

class HomeRuleCloseListener(private val dialog: Dialog) : (View) -> Unit {

    fun onCloseClick(view: View) {
        dialog.dismiss()
    }

    override fun invoke(view: View) {
        onCloseClick(view)
    }

}
