package sdk.core.common.permission;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import sdk.core.common.base.PackageUtils;

/**
 * Static helpers that report whether this app holds a permission. Any failure is reported as not
 * granted.
 */
public class PermissionUtils {

    /**
     * Storage permission may be checked whether is granted or not.
     *
     * @param context context
     *
     * @return if yes true
     */
    public static boolean hasStoragePermission(Context context) {
        try {
            // Any Throwable from the check, not only a denial, yields false.
            return hasPermission(context, permission.WRITE_EXTERNAL_STORAGE);
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * Phone permission may be checked whether is granted or not.
     *
     * @param context context
     *
     * @return if yes true
     */
    public static boolean hasPhoneStatePermission(Context context) {
        try {
            return hasPermission(context, permission.READ_PHONE_STATE);
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * Any permission may be checked whether is granted or not.
     *
     * @param context    context;
     * @param permission to be checked permission.
     *
     * @return if yes true
     */
    public static boolean hasPermission(Context context, String permission) {
        // With no context nothing can be checked, so this counts as not granted.
        if (context == null) {
            return false;
        }

        int permissionState;
        int targetSdkVersion = PackageUtils.getTargetSdkVersion(context);
        // The runtime check is used only when both the device and the target SDK are at least M.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            if (targetSdkVersion >= VERSION_CODES.M) {
                permissionState = context.checkSelfPermission(permission);
            } else {
                // An app targeting below M on an M or later device goes through PermissionCompat
                // rather than checkSelfPermission.
                permissionState = PermissionCompat.checkPermission(context, permission);
            }
        } else {
            permissionState = PermissionCompat.checkPermission(context, permission);
        }
        // Only PERMISSION_GRANTED counts; every other state is false.
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

}
