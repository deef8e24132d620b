/*
 * A click handler that dismisses its dialog and then runs the given callback.
 */
package unnamed

import android.app.Dialog
import android.view.View

class DismissAndInvokeListenerF(private val dialog: Dialog, private val callback: () -> Unit) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
        callback.invoke()
    }
}
