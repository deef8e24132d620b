/*
 * A () -> Unit callback whose invoke calls doNothing, an empty body.
 */
package com.jallenia.util

object CommonDialogNoOpListener : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // 空实现，什么也不做
    }

}
