package unnamed

/** Toast for errors from [StartDoubleCall]. */
internal class StartDoubleFailure {
    /** Show generic network error toast. */
    suspend operator fun invoke(e: Throwable) {
        // Same message for every throwable; the error itself is never shown.
        ToastUtil.show("当前网络不稳定，请重新操作")
    }
}
