/*
 * Moves a sport task up one level, for example from level 2 to 3, and resets its status to 0
 * before redrawing.
 */
package com.jalrarix.walke.view.fragment

import base.common.data.bean.SignInfoBean

internal class SportTaskAdvanceAction(
    private val fragment: EarnFragment,
    private val sportTask: SignInfoBean.SportTask
) : () -> Unit {

    override fun invoke() {
        sportTask.status = 0
        sportTask.level += 1
        fragment.refreshEarnPage()
    }
}
