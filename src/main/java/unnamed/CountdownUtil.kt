/*
 * Derives the remaining withdrawal lock time from a stored start time and the user's limit in
 * minutes.
 */
package unnamed

/**
 * 新人提现倒计时：从本机第一次为该用户问起时算起，过了用户信息里的 withdrawLimitMinutes 分钟才可提现
 * （服务端同样从注册时算起）。
 */
object CountdownUtil {
    fun getRemainingMillis(): Long {
        val ctx = AppContext.getContext()
        val key = "withdraw:start" + UserStore.getUserId(ctx)
        // A missing or unparsable stored value is replaced by the current time, which is also
        // saved, so the countdown starts on the first query.
        val start = KeyValueStore.get(ctx, key).toLongOrNull()
            ?: System.currentTimeMillis().also { KeyValueStore.put(ctx, key, it.toString()) }
        // Example: a limit of 30 minutes adds 1,800,000 ms to the start time.
        val end = start + UserStore.getUserInfo(ctx).withdrawLimitMinutes * 60_000L
        // Clamping at zero lets isCountdownFinished test for exactly 0.
        return maxOf(0L, end - System.currentTimeMillis())
    }

    fun isCountdownFinished(): Boolean = getRemainingMillis() == 0L

    /** 首页的新人提现倒计时只给当天注册的新用户看。 */
    fun shouldShowWithdrawTimer(): Boolean = UserStore.getUserInfo(AppContext.getContext()).isNewCustomer == 1
}
