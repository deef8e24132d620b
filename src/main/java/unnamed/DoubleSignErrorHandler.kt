/*
 * Double-sign error path that ignores the throwable and shows a fixed toast.
 */
package unnamed

internal suspend fun doubleSignErrorHandler(error: Throwable) {
    ToastUtil.showToast("当前网络不稳定，请重新操作")
}
