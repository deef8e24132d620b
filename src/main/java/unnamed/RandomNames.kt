package unnamed

import kotlin.random.Random

/** 滚动播报里打了码的随机用户名，如“张**”。 */
object RandomNames {
    private const val SURNAMES = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何林罗高"

    fun nickname(): String = SURNAMES[Random.nextInt(SURNAMES.length)] + "**"
}
