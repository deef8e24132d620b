/*
 * A click handler that dismisses the dialog first and only then runs the callback.
 */
package unnamed

import android.app.Dialog
import android.view.View

class DismissAndInvokeListener(private val dialog: Dialog, private val callback: () -> Unit) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
        callback.invoke()
    }
}
