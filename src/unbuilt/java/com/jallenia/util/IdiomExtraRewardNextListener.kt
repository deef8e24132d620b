/*
 * Click handler that advances a reward dialog: it closes the dialog and reports the next index to
 * onOK.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import lib.core.data.model.RewardData
import kotlin.jvm.internal.Ref

/** 关闭弹窗并以 i + 1 回调 onOK  */
internal class IdiomExtraRewardNextListener(
    private val num: Ref.IntRef,
    private val tvTitle1: TextView,
    private val tvButton1: TextView,
    private val dialog: Dialog,
    private val i: Int,
    private val pbMotionProcess1: ProgressBar?,
    private val activity: Activity,
    private val onCancel: () -> Unit,
    private val data: RewardData,
    private val idiomExtraRewardParams: List<*>,
    private val onOK: (Int) -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.dismiss()
        // Example: a listener built with i = 2 calls onOK(3). Nothing here bounds i + 1, so the
        // receiver must check it against its own range.
        onOK.invoke(i + 1)
    }
}
