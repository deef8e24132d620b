/*
 * Handles the overlay-drawing step of a chained permission request built on a PbTask. request
 * either ends the step at once or hands the SYSTEM_ALERT_WINDOW permission to the builder's
 * forward or explain callback. onRequestResult then reports this node as finished to the builder,
 * whatever permissions it receives.
 */
package unnamed

import android.Manifest
import android.os.Build
import android.provider.Settings

internal class OverlayPermissionRequest(
        permissionBuilder: PbTask
) : TaskNode(permissionBuilder) {

    override fun onRequestResult(permissions: List<String>) {
        permissionBuilder.notifyFinished(this)
    }

    override fun request() {
        if (permissionBuilder.shouldRequest()) {
            // The runtime check applies only when both the device and the app target API 23 or
            // higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionBuilder.targetSdkVersion() >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(permissionBuilder.activity)) {
                    finish()
                } else if (permissionBuilder.forwardCallback == null && permissionBuilder.explainCallback == null) {
                    finish()
                } else {
                    val permissions = mutableListOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    // The forward callback takes priority, and the explain callback is used only
                    // when no forward callback is set.
                    if (permissionBuilder.forwardCallback != null) {
                        permissionBuilder.forwardCallback!!.forward(activity(), permissions, true)
                    } else {
                        permissionBuilder.explainCallback!!.explain(activity(), permissions)
                    }
                }
            } else {
                // Before API 23 the overlay permission needs no runtime request
                permissionBuilder.grantedPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
                permissionBuilder.deniedPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)
                finish()
            }
        } else {
            finish()
        }
    }
}
