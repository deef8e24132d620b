/*
 * Click handler that swaps two text views, hiding the detail text and showing the source text in
 * its place.
 */
package com.jallenia.util

import android.view.View
import android.widget.TextView

internal class IdiomAnswerSourceClickListener(
    private val tvSeaDetail: TextView,
    private val tvSource: TextView,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        tvSeaDetail.visibility = View.GONE
        tvSource.visibility = View.VISIBLE
    }
}
