/*
 * A manual driver, not an assertion test: it fails only if something throws. It builds
 * SplashActivity, then makes 200 passes, each advancing the main looper by 200 ms. Whenever the
 * current activity has started another, that one is built from the same intent and becomes
 * current. On every tenth pass with no new activity, it clicks the next named view. After each new
 * screen or click it prints the visible texts and, once the window is laid out, saves a PNG.
 */
package com.jallenia.walke

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jallenia.base.data.net.baseUrl
import com.jallenia.walke.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.WalkerServer
import java.io.File
import java.time.Duration

/**
 * Starts the app from its launcher on Robolectric against the server stand-in (in-process, or the one
 * that -Dwalker.server names), follows every screen it opens, clicks the views that -Dwalker.click
 * names (comma-separated id names), and prints each screen's texts; target/screens/N.png shows it.
 * Run: mvn -q test -Dtest=StartApp [-Dwalker.click=tvGetgold]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private var shot = 0

    @Test
    fun start() {
        // Only the presence of walker.server is checked. When it is set, no local server starts
        // and baseUrl keeps its existing value.
        val server = if (System.getProperty("walker.server") == null) WalkerServer() else null
        server?.let { baseUrl = "http://127.0.0.1:${it.start(0)}/" }
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        val clicks = System.getProperty("walker.click", "").split(",").filter { it.isNotEmpty() }.iterator()
        // 200 passes of 200 ms each cover about 40 seconds of looper time, plus the extra idling
        // after each launch and click.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
            // nextStartedActivity removes the intent it returns, so each started activity is
            // followed only once.
            val next: Intent? = shadowOf(activity).nextStartedActivity
            if (next != null) {
                // The activity is built with the started intent, so its extras arrive. An intent
                // without a component throws here through !!.
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
                show(activity)
            } else if (it % 10 == 9 && clicks.hasNext()) {
                val name = clicks.next()
                val id = activity.resources.getIdentifier(name, "id", activity.packageName)
                println("== click $name")
                // A name with no matching view prints a note instead of failing the run.
                activity.findViewById<View>(id)?.performClick() ?: println("   (no view $name)")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                show(activity)
            }
        }
        server?.stop()
    }

    private fun show(activity: Activity) {
        println("== screen ${++shot}: ${activity.javaClass.simpleName}")
        val root = activity.window.decorView
        texts(root, "   ")
        // Before layout the decor view is 0 wide, and createBitmap rejects a zero size, so the
        // screenshot waits until the window is measured.
        if (root.width > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File("target/screens").mkdirs()
            // Files are named by the same counter as the log, so screen N in the output matches
            // N.png.
            File("target/screens/$shot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun texts(view: View, indent: String) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Newlines become spaces so each text stays on one log line.
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), indent)
    }
}
