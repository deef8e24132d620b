/*
 * Keeps three idiom-quiz counters in KeyValueStore: a per-user correct count, a per-user daily
 * submission count and one global question number. Each counter is bumped through add.
 */
package unnamed

import android.content.Context

/**
 * 成语答题的计数，按用户 id 分开存。
 */
object AdCacheManager {
    /** 该用户累计答对的题数。 */
    fun getAnswerCount(ctx: Context, userId: String): Int = KeyValueStore.getInt(ctx, "idiom:answerCount:$userId")

    /** 下一题的序号（不分用户），每交一题加一。 */
    fun getCount(ctx: Context): Int = KeyValueStore.getInt(ctx, "idiom:number")

    /** 该用户今天交过的题数（答对答错都算），每日上限和每 20 题看视频按它算。 */
    fun getTodayCount(ctx: Context, userId: String): Int = KeyValueStore.getInt(ctx, "idiom:todayCount:$userId")

    /** 换了一天就把该用户的今日题数和答对数清零（服务端的额外奖励也按天算）。 */
    fun resetCount(ctx: Context, userId: String) {
        // Today's date string serves as the marker. Comparing it with the stored day makes every
        // call after the first on the same day a no-op.
        val today = DateUtils.DateHelper.getDateString()
        if (KeyValueStore.get(ctx, "idiom:day:$userId") == today) return
        KeyValueStore.put(ctx, "idiom:day:$userId", today)
        // Only the two per-user counts are zeroed here; idiom:number keeps growing across days.
        KeyValueStore.putInt(ctx, "idiom:todayCount:$userId", 0)
        KeyValueStore.putInt(ctx, "idiom:answerCount:$userId", 0)
    }

    /** 答对一题。 */
    fun refreshAd(ctx: Context, userId: String) = add(ctx, "idiom:answerCount:$userId")

    /** 交了一题。 */
    fun preloadAd(ctx: Context, userId: String) = add(ctx, "idiom:todayCount:$userId")

    /** 序号进到下一题。 */
    fun releaseAd(ctx: Context) = add(ctx, "idiom:number")

    /**
     * Increments by reading and then writing: the new value is whatever getInt returns for the
     * key, plus one.
     */
    private fun add(ctx: Context, key: String) = KeyValueStore.putInt(ctx, key, KeyValueStore.getInt(ctx, key) + 1)
}
