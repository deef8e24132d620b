/*
 * Process-wide splash state. Each setSplashActive(true) bumps sessionId, so an id read earlier no
 * longer matches once another splash has begun. Passing false only clears the flag.
 */
package unnamed

/**
 * 热启动开屏的会话：每次回到前台开一个新会话，开屏在展示时不再重复打开。
 */
object SplashSession {
    private var sessionId = 0
    private var splashActive = false

    fun getSessionId(): Int = sessionId

    fun isSplashActive(): Boolean = splashActive

    fun setSplashActive(active: Boolean) {
        if (active) sessionId++
        splashActive = active
    }
}
