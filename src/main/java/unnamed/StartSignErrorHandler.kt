package unnamed

class StartSignErrorHandler {

    /**
     * Does nothing, so a failed sign request shows no message.
     */
    suspend operator fun invoke(e: Throwable) {
        // errors of the sign request are ignored
    }
}
