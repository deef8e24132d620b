/*
 * A shared CommonDialog.ClickListener whose onClick does nothing.
 */
package com.jalrarix.walke.view.fragment

import com.jallenia.walke.view.weight.CommonDialog

internal object NoOpClickListener : CommonDialog.ClickListener {

    override fun onClick() {}
}
