/*
 * A click handler that only dismisses its dialog and ignores the clicked view.
 */
package unnamed

import android.app.Dialog
import android.view.View

class DismissOnlyListenerC(private val dialog: Dialog) : (View) -> Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
    }
}
