/*
 * Runtime permission handler: requestPermissions stores the callback and starts the system
 * request, and the activity must forward its result to onRequestPermissionsResult, which reports
 * back through that stored callback.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.download.listener.PermissionCallback;
import app.download.listener.PermissionHandler;

public class DefaultPermissionHandler implements PermissionHandler {
    public PermissionCallback callback;

    @Override // app.download.listener.PermissionHandler
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, PermissionCallback callback) {
        // Below API 23, permissions are granted at install time, so the callback is told
        // immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            // Only one callback is kept, so a second request before the result arrives replaces
            // the first.
            this.callback = callback;
            // Request code 1 is never checked when the result comes back.
            activity.requestPermissions(permissions, 1);
        } else if (callback != null) {
            callback.onGranted();
        }
    }

    @Override // app.download.listener.PermissionHandler
    public boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        // 0 equals PackageManager.PERMISSION_GRANTED; a null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    @Override // app.download.listener.PermissionHandler
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as from an interrupted request, reports nothing.
        if (grantResults.length > 0 && this.callback != null) {
            // Every permission's result is read: -1 denied, 0 granted; the first denial is reported.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    this.callback.onDenied(permissions[i]);
                    return;
                }
            }
            this.callback.onGranted();
        }
    }
}
