/*
 * A shared no-argument action whose call returns Unit and does nothing else.
 */
package unnamed

internal object NoOpActionB : () -> Unit {
    override fun invoke() = Unit
}
