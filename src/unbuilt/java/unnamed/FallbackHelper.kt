/*
 * Declares an open, module-internal subclass of BaseFallback that adds no members.
 */
package unnamed

internal open class FallbackHelper : BaseFallback()
