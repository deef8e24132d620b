/*
 * Floating-coin type codes plus a helper for inclusive random ranges.
 */
package unnamed

import kotlin.random.Random

/** 首页浮动金币的类型：金币、风暴（看视频领）、H5 入口。 */
enum class RandomType(val code: Int) {
    point(1),
    barrier(2),
    h5(3)
}

/**
 * randomInRange needs min <= max. randomInRange(50, 300) can return 50 or 300.
 */
object RandomUtil {
    /** min..max，两端都含（服务端按 randomPointFrom..randomPointTo 两端都含来校验）。 */
    fun randomInRange(min: Int, max: Int) = Random.nextInt(min, max + 1)
}
