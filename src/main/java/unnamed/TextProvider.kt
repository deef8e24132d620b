package unnamed

/**
 * 弹窗上显示的红包金额（元）。
 */
object TextProvider {
    /** 新人红包，看视频可再领一次。 */
    fun getRewardAmount() = "88"

    /** 领完新人红包后的红包。 */
    fun getRewardTitle() = "8.8"

    /** 我的页的五个测试小页面，随应用放在 assets 里。 */
    fun getLungUrl() = "file:///android_asset/h5.html#肺活量测试"

    fun getLuckUrl() = "file:///android_asset/h5.html#今日运势"

    fun getMoneyUrl() = "file:///android_asset/h5.html#财运测试"

    fun getMarryUrl() = "file:///android_asset/h5.html#姻缘测试"

    fun getBaziUrl() = "file:///android_asset/h5.html#八字测算"
}
