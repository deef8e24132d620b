package unnamed

/**
 * 弹窗上显示的红包金额（元）。
 */
object TextProvider {
    /** 新人红包，看视频可再领一次。 */
    fun getRewardAmount() = "88"

    /** 领完新人红包后的红包。 */
    fun getRewardTitle() = "8.8"
}
