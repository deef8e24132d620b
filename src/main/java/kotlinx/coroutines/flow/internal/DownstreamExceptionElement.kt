package kotlinx.coroutines.flow.internal

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element holding a [Throwable]
 */
internal class DownstreamExceptionElement(
    @JvmField val e: Throwable
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> = Key

    /**
     * The companion object is the key, so context[DownstreamExceptionElement] finds this element.
     */
    companion object Key : CoroutineContext.Key<DownstreamExceptionElement>
}
