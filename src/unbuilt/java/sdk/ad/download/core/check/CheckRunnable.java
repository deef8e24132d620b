/*
 * Checks whether install checks should run for a download record. If CheckFilter blocks the
 * record, or InstallCheck does not support it, the callback receives false straight away.
 */
package sdk.ad.download.core.check;

/**
 * Runs the install checks for a download record and reports the result to the callback.
 */
public class CheckRunnable implements Runnable {

    public final CheckCallback callback;
    public final sdk.ad.download.data.model.entity.DownloadRecord downloadInfo;
    public final CheckManager controller;

    public CheckRunnable(CheckManager controller, sdk.ad.download.data.model.entity.DownloadRecord downloadInfo, CheckCallback callback) {
        this.controller = controller;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (CheckFilter.isBlocked(downloadInfo)) {
            callback.onResult(false);
            return;
        }

        if (!InstallCheck.isSupported(downloadInfo)) {
            callback.onResult(false);
            return;
        }

        // On this path run returns without calling the callback. The outcome is left to the
        // CheckResultListener, which is given this runnable.
        InstallCheck.check(downloadInfo, new CheckResultListener(this));
    }
}
