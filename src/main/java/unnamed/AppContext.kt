/*
 * Two equivalent accessors that both return App.getApplication(). Thanks to @JvmStatic, Java can
 * call them as plain static methods.
 */
package unnamed

import android.content.Context
import com.jallenia.walke.App

/**
 * 全局 Context 的入口。
 */
object AppContext {
    @JvmStatic
    fun getContext(): Context = App.getApplication()

    @JvmStatic
    fun get(): Context = App.getApplication()
}
