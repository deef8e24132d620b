/*
 * Reply envelope plus execute, which maps the reply's code to Success or Failure.
 */
package com.jallenia.base.data.net

/**
 * 服务端统一返回：code 200 为成功。
 */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T)

/**
 * 执行请求并按 code 转成 Result；请求抛出的异常照常抛给调用方。
 */
suspend fun <T> execute(block: suspend () -> BaseResponse<T>): Result<T> {
    val response = block()
    /**
     * Any other code, such as 500, gives Failure, and a null msg becomes an empty message.
     */
    return if (response.code == 200) Result.Success(response.data) else Result.Failure(response.msg ?: "")
}
