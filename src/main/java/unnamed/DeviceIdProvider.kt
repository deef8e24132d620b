/*
 * Queries Settings.Secure through the application Context's content resolver on every call, with
 * no caching.
 */
package unnamed

import android.provider.Settings

/**
 * 设备 id：ANDROID_ID，取不到时为空串。
 */
object DeviceIdProvider {
    fun getDeviceId(): String =
        Settings.Secure.getString(AppContext.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
