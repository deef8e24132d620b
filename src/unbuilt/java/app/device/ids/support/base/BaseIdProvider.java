/*
 * Default IdProvider that reports no support, reads its limited flag and its identifier from
 * SettingsStore, and answers start synchronously through the callback. It also holds static
 * helpers: reducing a throwable to text, checking runtime permissions for this process, and
 * reading a command's output.
 */
package app.device.ids.support.base;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import app.device.ids.oaid.callback.IdCallback;
import app.device.ids.oaid.provider.IdProvider;
import app.device.ids.oaid.provider.settings.store.SettingsStore;

public class BaseIdProvider implements IdProvider {
    
    public Context context;

    public BaseIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isLimited() {
        return SettingsStore.getInstance(this.context).isFlagEnabled();
    }

    @Override
    public String getIdentifier() {
        // A null token from the store also becomes an empty string here.
        String identifier = SettingsStore.getInstance(this.context).getCachedToken();
        if (TextUtils.isEmpty(identifier)) {
            return "";
        }
        return identifier;
    }

    @Override
    public void start(IdCallback idCallback) {
        // The callback runs on the calling thread before start returns. A null callback does
        // nothing, and any exception the callback throws is only logged.
        if (idCallback != null) {
            try {
                ErrorLog.log("");
                idCallback.onResult(isLimited(), this);
            } catch (Throwable th) {
                ErrorLog.common(th);
            }
        }
    }

    /**
     * Walks the cause chain first. If any link is an UnknownHostException the result is just that
     * name, so an IOException caused by one yields "UnknownHostException". Otherwise the full
     * stack trace of the outer throwable is returned.
     */
    public static String stackTraceToString(Throwable th) {
        Throwable th2 = th;
        while (th2 != null) {
            if (th2 instanceof UnknownHostException) {
                return "UnknownHostException";
            }
            try {
                th2 = th2.getCause();
            } catch (Throwable th3) {
                ErrorLog.common(th3);
                return "";
            }
        }
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            String obj = stringWriter.toString();
            printWriter.close();
            return obj;
        } catch (Throwable th4) {
            ErrorLog.common(th4);
            return "";
        }
    }

    // Only the first entry of the array is checked.
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // The loop body runs once, as i goes from 0 to 1. -1 is PackageManager.PERMISSION_DENIED.
        // A null or empty array ends in the catch and yields false.
        int i = 0;
        while (i <= 0) {
            try {
                if (context.checkPermission(permissions[0], Process.myPid(), Process.myUid()) == -1) {
                    return false;
                }
                i++;
            } catch (Throwable th) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks indices 0 and 1 for PERMISSION_GRANTED, which is 0. With a one-entry array whose
     * permission is denied, reading index 1 throws and the result is false.
     */
    public static boolean hasAnyPermission(Context context, String[] permissions) {
        int i = 0;
        while (i < 2) {
            try {
                if (context.checkPermission(permissions[i], Process.myPid(), Process.myUid()) == 0) {
                    return true;
                }
                i++;
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }

    public static String orEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Returns the command's success output when it is non-empty. Every other outcome, including a
     * thrown exception, ends in an empty string.
     */
    public static String getDeviceIdStatus(String str) {
        String empty = "";
        try {
            CommandResult result = CommandExecutor.execute(new String[0], false, true);
            if (!TextUtils.isEmpty(result.successMessage)) {
                return result.successMessage;
            } else if (!TextUtils.isEmpty(result.errorMessage) && result.errorMessage.contains("denied")) {
                return empty;
            } else {
                if (!TextUtils.isEmpty(result.successMessage)) {
                    return "KWE_OTHER";
                }
                return empty;
            }
        } catch (Throwable th) {
            ErrorLog.common(th);
            return empty;
        }
    }
}
