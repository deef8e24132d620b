/*
 * A function object that passes each call straight on to the wrapped callback.
 */
package unnamed

internal class InvokeCallbackB(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() = callback.invoke()
}
