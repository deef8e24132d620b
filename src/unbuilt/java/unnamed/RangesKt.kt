/*
 * Int and Long clamping and range helpers; each clamp returns the crossed bound, or else the
 * receiver unchanged.
 */
package unnamed

public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

public infix fun Int.until(endExclusive: Int): IntRange {
    // Int.MIN_VALUE - 1 would wrap to Int.MAX_VALUE and give a huge range, so this case returns
    // EMPTY.
    if (endExclusive <= Int.MIN_VALUE) return IntRange.EMPTY
    return this..(endExclusive - 1)
}
public infix fun Int.downTo(to: Int): IntProgression = IntProgression.fromClosedRange(this, to, -1)

public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}

public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // An inverted range throws. Otherwise 5.coerceIn(1, 3) gives 3 and 0.coerceIn(1, 3) gives 1.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
