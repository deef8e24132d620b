/*
 * A click handler that runs the callback before dismissing the DimmedDialog, not after.
 */
package unnamed

import android.view.View

class InvokeAndDismissListenerC(
    private val callback: () -> Unit,
    private val dialog: DimmedDialog,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        callback.invoke()
        dialog.dismiss()
    }
}
