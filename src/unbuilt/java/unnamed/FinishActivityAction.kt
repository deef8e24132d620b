/*
 * An expression-bodied () -> Unit callback that returns the Unit result of finish() directly.
 */
package unnamed

import android.app.Activity

/** Finishes [activity]. */
internal class FinishActivityAction(private val activity: Activity) : () -> Unit {
    override fun invoke() = activity.finish()
}
