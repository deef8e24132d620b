/*
 * A permission-chain step for installing packages. It finishes at once unless the builder asks for
 * the permission, device and target SDK are both at least O, and installs are not yet allowed.
 * Otherwise it hands the permission to an explain-reason callback.
 */
package unnamed

import android.Manifest
import android.os.Build

class InstallPermissionRequest(
    permissionBuilder: PbTask
) : TaskNode(
    permissionBuilder
) {
    /**
     * Ignores the given list and asks the builder to request the install permission now for this
     * task.
     */
    override fun requestAgain(permissions: MutableList<String>) {
        builder.requestInstallPackagesNow(this)
    }

    override fun request() {
        if (builder.shouldRequestInstallPackages() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && builder.targetSdkVersion >= Build.VERSION_CODES.O) {
            if (builder.activity.packageManager.canRequestPackageInstalls()) {
                finish()
            } else {
                val requestInstallPackagePermission = mutableListOf(
                    Manifest.permission.REQUEST_INSTALL_PACKAGES
                )
                // With neither callback it finishes without requesting. The callback taking the
                // extra boolean wins when both are set.
                if (builder.explainReasonCallback == null && builder.explainReasonCallbackWithBeforeParam == null) {
                    finish()
                } else if (builder.explainReasonCallbackWithBeforeParam != null) {
                    builder.explainReasonCallbackWithBeforeParam?.onExplainReason(explainScope, requestInstallPackagePermission,true)
                } else {
                    builder.explainReasonCallback?.onExplainReason(explainScope, requestInstallPackagePermission)
                }
            }
        } else {
            finish()
        }
    }

    companion object
}
