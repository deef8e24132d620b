package unnamed

import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation

/**
 * 弹窗里的动画：光效旋转、按钮呼吸缩放，弹窗关闭时停止。
 */
object ViewUtil {
    /** 奖励图标背后的光效慢慢旋转。 */
    fun prepare(view: View) {
        val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 4000
        anim.repeatCount = Animation.INFINITE
        anim.interpolator = LinearInterpolator()
        view.startAnimation(anim)
    }

    /** 按钮循环放大缩小，引导点击。 */
    fun highlight(view: View) {
        val anim = ScaleAnimation(1f, 1.08f, 1f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 600
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        view.startAnimation(anim)
    }

    fun release(view: View) = view.clearAnimation()
}

/** 防连点：距上次生效的点击不足 500 毫秒的点击被忽略。 */
fun <T : View> T.setThrottledClick(action: (T) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 500) {
            last = now
            action(this)
        }
    }
}
