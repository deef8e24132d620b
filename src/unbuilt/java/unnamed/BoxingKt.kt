package unnamed

/**
 * Boxes a primitive boolean value.
 */
public fun boxBoolean(primitive: Boolean): java.lang.Boolean = java.lang.Boolean.valueOf(primitive) as java.lang.Boolean

/**
 * Boxes a primitive int value into a new Integer instance.
 */
public fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)
