package unnamed

object PointCalculator {
    /** 弹窗上显示的奖励金币：双倍模式（startDoublePoint == 1）下翻倍。 */
    fun calculatePoints(point: Int, startDoublePoint: Int, reward: Int): Long =
        if (startDoublePoint == 1) reward * 2L else reward.toLong()
}
