/*
 * A click handler that ignores the view and hands its stored dialog to the forward action.
 */
package unnamed

import android.app.Dialog
import android.view.View

class ForwardDialogListener(
    private val forward: (Dialog) -> Unit,
    private val dialog: Dialog,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        forward.invoke(dialog)
    }
}
