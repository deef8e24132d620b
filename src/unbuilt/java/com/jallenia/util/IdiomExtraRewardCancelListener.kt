/*
 * Click handler for a reward dialog's cancel control, used through its View-to-Unit invoke.
 */
package com.jallenia.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import lib.core.data.model.RewardData

/** 关闭弹窗并回调 onCancel  */
internal class IdiomExtraRewardCancelListener(
    private val dialog: Dialog,
    private val activity: Activity,
    private val onCancel: () -> Unit,
    private val data: RewardData,
    private val idiomExtraRewardParams: List<*>,
    private val onOK: (Int) -> Unit,
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        // Dismissing first means the dialog is already closed when onCancel runs.
        dialog.dismiss()
        onCancel()
    }
}
