package com.jallenia.base.data.net

/**
 * 接口结果：Success 带数据，Failure 带服务端的提示。网络异常不在这里，由调用方的 onError 处理。
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val errorMsg: String) : Result<Nothing>()
}
