/*
 * Implements () -> Unit, so it can be passed wherever a no-argument callback is expected.
 */
package unnamed

import android.app.Activity

/** Finishes the activity. */
internal class ExitAppAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
