/*
 * Finishes the splash activity on the main thread if no stop call arrives in time. startTimeout or
 * scheduleTimeout posts a single delayed message and replaces any pending one. stopTimeout cancels
 * that message. When the message fires, handleTimeout calls finishSplash, but only if the activity
 * has not yet been collected. The activity is held through a weak reference, so a pending message
 * does not keep it in memory.
 */
package app.splash.timeout

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.crash.AdTracker
import com.jalrarix.walke.view.activity.SplashActivity
import java.lang.ref.WeakReference

class SplashTimeoutHandler(private val activityRef: WeakReference<SplashActivity>) :
    Handler(Looper.getMainLooper()) {

    companion object {
        private const val ACTION_TIME_OUT = 2
        private const val DEFAULT_TIMEOUT = 3000L
        private const val DEFAULT_TIMEOUT2 = 4000L
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == ACTION_TIME_OUT) {
            handleTimeout()
        }
    }

    /**
     * 启动超时机制
     */
    fun startTimeout(timeout: Long = 0) {
        Log.d("SplashHandler", "startSplashTimeout: ")
        scheduleTimeout(timeout)
    }

    /**
     * 停止超时机制
     */
    fun stopTimeout() {
        Log.d("SplashHandler", "stopTimeout: ")
        removeMessages(ACTION_TIME_OUT)
    }

    /**
     * 启动超时机制
     */
    fun scheduleTimeout(timeout: Long) {
        Log.d("SplashHandler", "onStartSplashTimeout: ")
        // A timeout of 0 picks a default: 3000 ms if privacy is agreed, otherwise 4000 ms. Any
        // other value, such as 5000, is used as given.
        val timeoutF = when {
            timeout == 0L -> {
                if (AdTracker.instance.isPrivacyAgreed()) DEFAULT_TIMEOUT else DEFAULT_TIMEOUT2
            }

            else -> timeout
        }
        //避免重复调用
        removeMessages(ACTION_TIME_OUT)
        val msg = Message.obtain(this, ACTION_TIME_OUT)
        sendMessageDelayed(msg, timeoutF)
    }

    /**
     * 处理超时
     */
    fun handleTimeout() {
        Log.d("SplashHandler", "handleSplashTimeout: ")
        // This also clears a pending message when handleTimeout is called directly rather than
        // from handleMessage.
        removeMessages(ACTION_TIME_OUT)
        // If the activity has been collected, get() returns null and nothing happens.
        activityRef.get()?.finishSplash()
    }
}
