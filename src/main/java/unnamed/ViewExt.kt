package unnamed

import android.view.View

/** 防连点的点击，同 setThrottledClick。 */
fun <T : View> T.click(action: (T) -> Unit) = setThrottledClick(action)

fun <T : View> T.clickWithTrigger(action: (T) -> Unit) = setThrottledClick(action)

fun <T : View> T.clickWithDelay(action: (T) -> Unit) = setThrottledClick(action)

fun View.hide() = ViewUtils.hide(this)

/** 可领取的按钮循环缩放，引导点击；clearClaimEffect 停止。 */
fun View.showClaimEffect() = ViewUtil.highlight(this)

fun View.clearClaimEffect() = ViewUtil.release(this)

fun <T : View> T.throttleClick(action: (T) -> Unit) = setThrottledClick(action)
