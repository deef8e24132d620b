/*
 * Keeps at most one loading dialog in a shared field. show inflates a layout with a message, sizes
 * the window to full width and centres it, then stores the dialog, while dismiss closes and
 * forgets it. Calling show while a dialog is still held closes that dialog and returns null
 * without opening another, so each show should be paired with a dismiss.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jallenia.base.R

/**
 * 简单的全局 Loading Dialog。
 */
object LoadingDialog {
    /**
     * Set only after a successful show; cleared by dismiss or by a repeated show.
     */
    private var dialog: Dialog? = null

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // Cleared even when the dialog is no longer showing, so the next show builds a fresh one.
        dialog = null
    }

    @SuppressLint("InflateParams")
    fun show(context: Context?, message: String?): Dialog? {
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
            return null
        }
        // Any exception in inflating or building the dialog, such as a null context, returns null
        // and leaves the field unchanged.
        try {
            val dialogLoading: Dialog
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading1, null) // 得到加载view
            val layout: LinearLayout = contentView.findViewById<LinearLayout>(R.id.loading_layout) // 加载布局
            val tipTextView = contentView.findViewById<TextView>(R.id.loading_tip) // 提示文字
            // 显示文字
            tipTextView.text = message
            // 创建自定义样式dialog
            dialogLoading = Dialog(context!!, R.style.loading_dialog)
            dialogLoading.setCancelable(true) // 可以用“返回键”取消
            dialogLoading.setCanceledOnTouchOutside(false)
            dialogLoading.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT
                )
            )
            // Attributes are read, edited and assigned back so that the width and height take
            // effect; a null window skips sizing, gravity and animation.
            val window = dialogLoading.window
            val params = window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.setGravity(Gravity.CENTER)
            window?.attributes = params
            window?.setWindowAnimations(R.style.loading_dialog_animation)
            dialogLoading.show()
            // Stored only after show succeeds, so a failed show never leaves a stale reference.
            dialog = dialogLoading
            return dialogLoading
        } catch (e: Exception) {
            return null
        }
    }
}
