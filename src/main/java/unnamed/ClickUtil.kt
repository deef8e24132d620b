/*
 * Forwards to the setThrottledClick extension so callers can pass the view as an argument.
 */
package unnamed

import android.view.View

object ClickUtil {
    /** 防连点的点击，同 setThrottledClick。 */
    fun click(view: View, customClick: (View) -> Unit) = view.setThrottledClick(customClick)
}
