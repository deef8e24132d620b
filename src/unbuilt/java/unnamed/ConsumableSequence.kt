/*
 * Lets only the first iterator() call reach the wrapped sequence. getAndSet holds this across
 * threads, and later calls throw IllegalStateException.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

class ConsumableSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        return sequenceRef.getAndSet(null)?.iterator()
            ?: throw IllegalStateException("This sequence can be consumed only once.")
    }

}
