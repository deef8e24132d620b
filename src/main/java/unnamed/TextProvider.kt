/*
 * Returns fixed constants for dialog amounts, asset page URLs, step-exchange limits and
 * floating-coin timing. Nothing is read from storage or the server, so changing a value means
 * editing it here.
 */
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

    /** 首页步数兑换：每天最多兑换 10000 步（同服务端 stepNumberLimit），不足 100 步不能兑换，一次满 3000 步要先看视频。 */
    fun maxDailyPoint() = 10000

    fun minPointThreshold() = 100

    fun maxStepCount() = 3000

    /** 浮动金币 50..300（同服务端 randomPointFrom..randomPointTo）；连续领满 5 次，下一次先看视频。 */
    fun getRangeMin() = 50

    fun getRangeMax() = 300

    fun getRandomClickLimit() = 5

    /** 领过的浮动金币再出现前的毫秒数：前两个位置、后两个位置。 */
    fun firstDelay() = 30_000L

    fun laterDelay() = 60_000L

    /**
     * The H5 floating entry reuses the page that getLuckUrl returns.
     */
    fun getH5Url() = getLuckUrl()
}
