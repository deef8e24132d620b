package unnamed

/**
 * 渠道，code 与 ChannelUtil.getChannelCode() 的返回值对应。
 */
enum class ChannelType(val code: String) {
    test("000"),
    oppo("001"),
    vivo("002")
}
