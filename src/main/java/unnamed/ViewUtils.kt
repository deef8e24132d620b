/*
 * Small helpers that show a view, hide it with GONE, or detach it from its parent.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /**
     * 消费触摸事件的监听器
     */
    private val consumeTouchListener = View.OnTouchListener { _, _ -> true }

    /**
     * 隐藏
     */
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /**
     * 将控件从父容器中移除
     */
    fun removeFromParent(view: View?) {
        // Nothing happens if the view is null or its parent is not a ViewGroup.
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * 显示
     */
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
