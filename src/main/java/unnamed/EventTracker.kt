/*
 * Every method only writes to Logcat under one tag. track, report and logEvent log at info level,
 * log at debug, and logError at error with its stack trace; logEvent ignores its Context.
 */
package unnamed

import android.content.Context
import android.util.Log

/**
 * 埋点上报：没有统计 SDK，事件写入日志。
 */
object EventTracker {
    private const val TAG = "EventTracker"

    fun track(event: String) = Log.i(TAG, event)

    fun log(message: String) = Log.d(TAG, message)

    fun report(event: String) = Log.i(TAG, event)

    fun logError(e: Throwable) = Log.e(TAG, e.message, e)

    fun logEvent(ctx: Context, event: String, value: String = "") = Log.i(TAG, "$event $value")
}
