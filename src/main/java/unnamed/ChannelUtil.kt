package unnamed

object ChannelUtil {
    fun getChannelCode(): String {
        // The first matching check wins, so 004 outranks 003, 001 and 002; no match gives "000".
        return when {
            ChannelChecker.isChannel004() -> "004"
            ChannelChecker.isChannel003() -> "003"
            ChannelChecker.isChannel001() -> "001"
            ChannelChecker.isChannel002() -> "002"
            else -> "000"
        }
    }
    // Only channels 003/004 within a fixed time range, and only while the agreement is not yet accepted
    fun shouldShowAgreement():Boolean{
        val isAgree = (KeyValueStore.get("is_accept_agreement",false) as Boolean)
        // Epoch-millisecond range with both ends inclusive.
        return !isAgree && ((AppContextHolder.getChannel() == "003"||AppContextHolder.getChannel() == "004")) && System.currentTimeMillis()>=1636516800000L && System.currentTimeMillis()<=1636646400000L
    }
}
