/*
 * Turns a base reward into the displayed reward using the user's current point tier and double
 * mode.
 */
package unnamed

import kotlin.math.max
import kotlin.math.roundToLong

object PointCalculator {
    /** 金币数到 pointArray 的档位后，奖励按 timesArray 打折（与服务端的 pointReduceParams 相同）。 */
    private val pointArray = longArrayOf(200000, 500000)
    private val timesArray = doubleArrayOf(1.0, 0.5, 0.2)

    /** 弹窗上显示的奖励金币：按当前金币数 point 打折，至少 1；双倍模式（startDoublePoint == 1）下翻倍。 */
    fun calculatePoints(point: Int, startDoublePoint: Int, reward: Int): Long {
        val level = pointArray.indexOfFirst { point < it }
        // With reward 100: point 300000 matches index 1, rate 0.5, giving 50. Point 600000 matches
        // no tier, so it uses the last rate 0.2, giving 20. A reward of 1 at that rate rounds to 0
        // and is raised to 1.
        val got = max(1L, (reward * timesArray[if (level < 0) timesArray.size - 1 else level]).roundToLong())
        return if (startDoublePoint == 1) got * 2 else got
    }
}
