/*
 * A String extension that removes leading characters and rejects negative counts.
 */
package unnamed

/**
 * 移除前 [n] 个字符，超出范围时返回空字符串。
 */
fun String.drop(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    // For example, "abc".drop(5) clamps to index 3 and returns "".
    val safeIndex = n.coerceAtMost(length)
    return substring(safeIndex)
}
