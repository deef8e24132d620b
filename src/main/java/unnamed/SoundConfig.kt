/*
 * Sound switch stored as text in KeyValueStore. Only the stored text "false" turns sound off, so a
 * key that was never saved counts as on.
 */
package unnamed

import android.content.Context

/** 音效开关，默认开。 */
object SoundConfig {
    private const val KEY = "sound:enabled"

    fun setSoundEnabled(ctx: Context, enabled: Boolean) = KeyValueStore.put(ctx, KEY, enabled.toString())

    fun isSoundEnabled(ctx: Context): Boolean = KeyValueStore.get(ctx, KEY) != "false"
}
