/*
 * All three entry points show the same short toast through the application context. @JvmStatic
 * lets Java call show statically.
 */
package unnamed

import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun show(msg: String?) = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show()

    fun showToast(msg: String?) = show(msg)

    fun e(msg: String?) = show(msg)
}
