package unnamed

object PhoneUtils {
    /** 大陆手机号：1 开头的 11 位数字。 */
    fun isPhone(phone: String) = phone.matches(Regex("1\\d{10}"))
}
