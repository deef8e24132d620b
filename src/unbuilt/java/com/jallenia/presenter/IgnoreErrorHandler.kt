/*
 * A second shared Rx error callback whose call does nothing, swallowing each error.
 */
package com.jallenia.presenter

import rx.functions.Action1

object IgnoreErrorHandler : Action1<Throwable?> {

    override fun call(t: Throwable?) {
    }
}
