/*
 * Keeps a LinkedHashSet of live activities, adding each one on creation and removing it on
 * destruction, so finishAll closes them in creation order. The other lifecycle callbacks are
 * empty.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录还活着的 Activity，退出登录时 finishAll 一起关掉。
 * 由 App.onCreate 登记：registerActivityLifecycleCallbacks(AppManager)。
 */
object AppManager : Application.ActivityLifecycleCallbacks {
    private val activities = LinkedHashSet<Activity>()

    fun finishAll() {
        // Looping over a copy keeps the loop independent of changes to the set. Clearing right
        // afterwards empties the set before any onActivityDestroyed callback arrives.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
