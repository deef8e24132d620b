/*
 * A string-array callback that discards its argument and does nothing.
 */
package com.jallenia.presenter

/**
 * 字符串数组结果回调：忽略传入的数组。
 */
object StartStringArrayAction : (Array<String>) -> Unit {
    override fun invoke(arr: Array<String>) {
    }
}
