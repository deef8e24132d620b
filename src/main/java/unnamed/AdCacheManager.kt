package unnamed

import android.content.Context

/**
 * 成语答题的计数，按用户 id 分开存。
 */
object AdCacheManager {
    /** 该用户累计答对的题数。 */
    fun getAnswerCount(ctx: Context, userId: String): Int = KeyValueStore.getInt(ctx, "idiom:answerCount:$userId")
}
