package com.jalrarix.walke.view.fragment

import base.ui.kit.dialog.alert.TipDialog

/**
 * Shared listener for tip dialogs whose button needs no follow-up action.
 */
internal object NoOpClickListener : TipDialog.OnClickListener {

    override fun onClick() {}
}
