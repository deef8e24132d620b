/*
 * A shared no-argument callback that does nothing, passed where a listener is required.
 */
package com.jallenia.presenter

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
