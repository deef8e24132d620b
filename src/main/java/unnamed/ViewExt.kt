package unnamed

import android.view.View

/** 防连点的点击，同 setThrottledClick。 */
fun <T : View> T.clickWithTrigger(action: (T) -> Unit) = setThrottledClick(action)

fun <T : View> T.clickWithDelay(action: (T) -> Unit) = setThrottledClick(action)

fun <T : View> T.throttleClick(action: (T) -> Unit) = setThrottledClick(action)
