/*
 * A click handler that runs the callback first and dismisses the DimmedDialog afterwards.
 */
package unnamed

import android.view.View

class InvokeAndDismissListenerB(
    private val callback: () -> Unit,
    private val dialog: DimmedDialog,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        callback.invoke()
        dialog.dismiss()
    }
}
