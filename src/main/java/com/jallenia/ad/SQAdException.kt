/*
 * Pairs a string error code with the message, which also becomes the exception's message.
 */
package com.jallenia.ad

class SQAdException(
    val code : String,
    val msg : String,
):Exception(msg) {
}
