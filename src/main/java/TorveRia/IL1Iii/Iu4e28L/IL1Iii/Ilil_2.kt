package TorveRia.IL1Iii.Iu4e28L.IL1Iii

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element holding a [Throwable]
 */
internal class Ilil_2(
    @JvmField val I1I: Throwable
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> = IL1Iii

    /**
     * The companion object is the key, so context[Ilil_2] finds this element.
     */
    companion object IL1Iii : CoroutineContext.Key<Ilil_2>
}
