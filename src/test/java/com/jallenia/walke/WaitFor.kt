package com.jallenia.walke

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, with the requests on their own threads, until done() holds. */
fun waitFor(done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
