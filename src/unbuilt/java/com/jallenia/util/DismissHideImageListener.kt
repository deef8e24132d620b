/*
 * Dismiss listener that hides imageView through ViewVisibilityUtil each time the dialog it is
 * attached to closes, whatever interface is passed in.
 */
package com.jallenia.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import app.common.util.ViewVisibilityUtil

/**
 * 对话框取消显示监听
 */
internal class DismissHideImageListener(
    val dialog: Dialog,
    val view: View,
    val imageView: ImageView
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        ViewVisibilityUtil.hide(imageView)
    }

}
