/*
 * Singleton callback that gives the crash library extra text, built by CrashReporter.describe from
 * CrashReporter.state each time the library invokes onCallback.
 */
package app.feature.crash;

import com.umeng.umcrash.UMCrashCallback;

import org.jetbrains.annotations.NotNull;

public final class CrashCallback implements UMCrashCallback {
    public static final CrashCallback INSTANCE = new CrashCallback();

    @Override
    @NotNull
    public final String onCallback() {
        return CrashReporter.describe(CrashReporter.state);
    }
}
