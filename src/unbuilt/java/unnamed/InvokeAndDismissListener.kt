/*
 * A click handler that runs the callback before dismissing the DimmedDialog, the reverse of the
 * dismiss-first handlers.
 */
package unnamed

import android.view.View

class InvokeAndDismissListener(
    private val callback: () -> Unit,
    private val dialog: DimmedDialog,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        callback.invoke()
        dialog.dismiss()
    }
}
