/*
 * Declares a memberless, open, module-internal class for subclasses to extend.
 */
package unnamed

internal open class EmptyHolder
