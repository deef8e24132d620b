/*
 * Runnable that writes one log entry to file through FoxBaseLogUtils.print2File, using the level,
 * trace and message captured when it was built.
 */
package sdk.internal.core.base.util;

import com.mediamain.android.base.util.FoxBaseLogUtils;

public final class PrintLogTask implements Runnable {
    public final int level;
    public final FoxBaseLogUtils.ILil_2 trace;
    public final String msg;

    public PrintLogTask(int level, FoxBaseLogUtils.ILil_2 trace, String msg) {
        this.level = level;
        this.trace = trace;
        this.msg = msg;
    }

    @Override
    public void run() {
        // trace.I1I is placed in front of msg, so a null msg shows up as the text null.
        FoxBaseLogUtils.print2File(level, trace.IL1Iii, trace.I1I + msg);
    }
}
