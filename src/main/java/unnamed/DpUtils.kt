/*
 * Adds 0.5 before truncating in order to round: 3 dp at density 1.5 gives 4.5, which becomes 5 px.
 */
package unnamed

import android.content.Context

/** dp 换算成像素。 */
object DpUtils {
    fun toPx(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
}
