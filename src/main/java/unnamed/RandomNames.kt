/*
 * Builds masked display names from a fixed string of twenty single-character surnames, picking one
 * uniformly at random.
 */
package unnamed

import kotlin.random.Random

/**
 * 中奖滚动条里的随机用户名：一个姓加两个星号。
 */
object RandomNames {
    private const val SURNAMES = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何高林罗"

    fun nickname(): String = "${SURNAMES[Random.nextInt(SURNAMES.length)]}**"
}
