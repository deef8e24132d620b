/*
 * Starts and stops looping view animations using the legacy Animation API. Every loop repeats
 * forever until clearAnimation runs, which release and stopAnim both do. A view runs one Animation
 * at a time, so starting another replaces the current one. The throttled click helper at the
 * bottom keeps its own last-click time per listener.
 */
package unnamed

import android.os.SystemClock
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * 弹窗里的动画：光效旋转、按钮呼吸缩放，弹窗关闭时停止。
 */
object ViewUtil {
    /** 奖励图标背后的光效慢慢旋转。 */
    fun prepare(view: View) {
        // Pivots at half the view's own width and height spin it about its centre. The linear
        // interpolator keeps the speed steady, one full turn every 4 seconds.
        val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 4000
        anim.repeatCount = Animation.INFINITE
        anim.interpolator = LinearInterpolator()
        view.startAnimation(anim)
    }

    /** 按钮循环放大缩小，引导点击。 */
    fun highlight(view: View) {
        // Scales from 1 to 1.08 about the centre. REVERSE plays each repeat backwards, so one
        // grow-and-shrink cycle takes 1200 ms.
        val anim = ScaleAnimation(1f, 1.08f, 1f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 600
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        view.startAnimation(anim)
    }

    fun release(view: View) = view.clearAnimation()

    /** 首页：金币、图标上下浮动，入口缩放、抖动，横幅闪烁；stopAnim 停止。 */
    fun startFloatAnim(view: View) = loop(view, TranslateAnimation(0f, 0f, 0f, -20f), 1000)

    fun startSuspensionAnim(view: View) = startFloatAnim(view)

    fun startScaleAnim(view: View) = highlight(view)

    fun startRaceAnim(view: View) = highlight(view)

    /**
     * Rocks between -8 and 8 degrees about the centre, 300 ms per swing.
     */
    fun startLotteryAnim(view: View) =
        loop(view, RotateAnimation(-8f, 8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 300)

    /**
     * A null view is skipped and the call returns null.
     */
    fun startBannerAnim(view: View?) = view?.let { loop(it, AlphaAnimation(1f, 0.6f), 800) }

    fun stopAnim(view: View) = release(view)

    /**
     * Gives the home-page animations infinite REVERSE repetition, so each animation's from and to
     * values define one swing played back and forth.
     */
    private fun loop(view: View, anim: Animation, duration: Long) {
        anim.duration = duration
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        view.startAnimation(anim)
    }
}

/** 防连点：距上次生效的点击不足 500 毫秒的点击被忽略。 */
fun <T : View> T.setThrottledClick(action: (T) -> Unit) {
    // last is captured by this listener, so each setThrottledClick call has its own timer, and a
    // newly set listener starts fresh.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // last == 0 lets the first click through. After a click accepted at time t, a tap at t+300
        // ms is dropped and one at t+600 ms passes and becomes the new reference, since timing is
        // measured from the last accepted click.
        if (last == 0L || now - last >= 500) {
            last = now
            action(this)
        }
    }
}
