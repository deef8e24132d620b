/*
 * Parses decimal or other-radix text to Int or Long, returning null instead of throwing for empty
 * input, a lone sign, an invalid digit or overflow. Digits are accumulated as a negative number,
 * so the minimum value fits even though its magnitude exceeds the maximum. The sign is applied at
 * the end.
 */
package unnamed

public fun String.toIntOrNullRadix(radix: Int): Int? {
    DigitUtils.checkRadix(radix)

    val length = this.length
    if (length == 0) return null

    var index = 0
    var limit = -Int.MAX_VALUE
    val isNegative: Boolean

    val firstChar = this[0]
    // Both '+' and '-' sort below '0', so only a leading character below '0' can be a sign.
    if (firstChar < '0') { // Possible leading "+" or "-"
        if (length == 1) return null

        when (firstChar) {
            '-' -> {
                isNegative = true
                limit = Int.MIN_VALUE
            }
            '+' -> isNegative = false
            else -> return null
        }
        index = 1
    } else {
        index = 0
        isNegative = false
    }

    var result = 0
    var multmin = -59652323

    while (index < length) {
        val digit = DigitUtils.digitOf(this[index], radix)
        if (digit < 0) return null
        // multmin starts at a preset bound. The first time result drops below it, multmin is
        // replaced by limit / radix, and dropping below that new bound means the next multiply
        // would overflow.
        if (result < multmin) {
            // The initial bound suits the largest radix; narrow it to the actual radix once
            if (multmin != -59652323) return null
            multmin = limit / radix
            if (result < multmin) return null
        }
        result *= radix
        // Catches overflow from the last digit: for "2147483648" the result reaches -2147483640
        // while limit + 8 is -2147483639, so the parse returns null.
        if (result < limit + digit) return null
        result -= digit
        index++
    }
    return if (isNegative) result else -result
}
public fun String.toIntOrNull(): Int? = toIntOrNullRadix(10)
public fun String.toLongOrNull(): Long? = toLongOrNullRadix(10)
/**
 * Same steps as toIntOrNullRadix, with Long bounds.
 */
public fun String.toLongOrNullRadix(radix: Int): Long? {
    DigitUtils.checkRadix(radix)

    val length = this.length
    if (length == 0) return null

    var index = 0
    var limit = -Long.MAX_VALUE
    val isNegative: Boolean
    val firstChar = this[0]
    if (firstChar < '0') {
        if (length == 1) return null

        when (firstChar) {
            '-' -> {
                isNegative = true
                limit = Long.MIN_VALUE
            }
            '+' -> isNegative = false
            else -> return null
        }
        index = 1
    } else {
        index = 0
        isNegative = false
    }

    var result = 0L
    var multmin = -256204778801521550L

    while (index < length) {
        val digit = DigitUtils.digitOf(this[index], radix)
        if (digit < 0) return null
        if (result < multmin) {
            if (multmin != -256204778801521550L) return null
            multmin = limit / radix
            if (result < multmin) return null
        }
        result *= radix
        if (result < limit + digit) return null
        result -= digit
        index++
    }
    return if (isNegative) result else -result
}
