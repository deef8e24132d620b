/*
 * Each check rereads the manifest CHANNEL value and compares it with one fixed code; an absent
 * channel matches none of them.
 */
package unnamed

object ChannelChecker {
    fun isChannel001() = AppContextHolder.getChannel() == "001"
    fun isChannel002() = AppContextHolder.getChannel() == "002"
    fun isChannel003() = AppContextHolder.getChannel() == "003"
    fun isChannel004() = AppContextHolder.getChannel() == "004"
}
