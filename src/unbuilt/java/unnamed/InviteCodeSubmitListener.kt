/*
 * A click handler that reads an invite code and passes the trimmed code, with the dialog, to the
 * callback. The dialog stays open, so closing it is up to the callback.
 */
package unnamed

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText

class InviteCodeSubmitListener(
    private val input: EditText,
    private val callback: (Dialog, String) -> Unit,
    private val dialog: Dialog,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val value = input.text.toString()
        // Empty or whitespace-only input shows an error toast and returns without calling the
        // callback.
        if (TextUtils.isEmpty(value.trim())) {
            ToastUtil.e("您还没有填写邀请码")
            return
        }

        callback.invoke(dialog, input.text.toString().trim())
    }
}
