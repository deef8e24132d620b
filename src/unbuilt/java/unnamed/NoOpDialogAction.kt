/*
 * A shared dialog action that accepts a dialog and does nothing with it.
 */
package unnamed

import android.app.Dialog

internal object NoOpDialogAction : (Dialog) -> Unit {
    override fun invoke(p1: Dialog) = Unit
}
