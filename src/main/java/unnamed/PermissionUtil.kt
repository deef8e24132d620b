/*
 * Checks the step-counting runtime permission. Below Android 10 the short-circuit || returns true
 * without calling checkSelfPermission.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PermissionUtil {
    /** 计步传感器在 Android 10 起要 ACTIVITY_RECOGNITION 权限。 */
    fun hasStepPermission(ctx: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
        ctx.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
}
