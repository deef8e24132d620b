package unnamed

/** Ignores initialization errors of [MainFragmentPresenter]. */
internal class InitMainFailureLogger {
    /**
     * Receives the error and returns without logging or rethrowing it.
     */
    suspend operator fun invoke(e: Throwable) {
    }
}
