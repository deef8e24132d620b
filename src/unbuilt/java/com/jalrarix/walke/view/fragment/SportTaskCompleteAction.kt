/*
 * Marks a sport task done with status 1 and sets current to target so its progress reads full,
 * then redraws.
 */
package com.jalrarix.walke.view.fragment

import base.common.data.bean.SignInfoBean

internal class SportTaskCompleteAction(
    private val fragment: EarnFragment,
    private val sportTask: SignInfoBean.SportTask
) : () -> Unit {

    override fun invoke() {
        sportTask.status = 1
        sportTask.current = sportTask.target
        fragment.refreshEarnPage()
    }
}
