/*
 * Lists three states as constants; no behavior or values are attached to them here.
 */
package unnamed

enum class CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
