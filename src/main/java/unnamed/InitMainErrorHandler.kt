package unnamed

/** Ignores initialization errors of [MainFragmentPresenter]. */
internal class InitMainErrorHandler {
    /**
     * Receives the error and returns at once; nothing is shown or stored.
     */
    suspend operator fun invoke(e: Throwable) {
    }
}
