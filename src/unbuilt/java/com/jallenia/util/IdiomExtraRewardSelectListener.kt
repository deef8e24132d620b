/*
 * Int callback that ignores its index, for places that require a selection handler.
 */
package com.jallenia.util

/** 空回调  */
internal object IdiomExtraRewardSelectListener : Function1<Int, Unit> {
    override operator fun invoke(index: Int) {
        //不需要做任何操作
    }
}
