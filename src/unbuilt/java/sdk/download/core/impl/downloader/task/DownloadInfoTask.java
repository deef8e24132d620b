/*
 * Runnable pairing a DownloadHandler with a DownloadInfo; running it passes both to the static
 * DownloadHandler.handle, so the handling happens on whichever thread executes it.
 */
package sdk.download.core.impl.downloader.task;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadInfoTask implements Runnable {
    public final DownloadHandler owner;
    public final DownloadInfo info; // 下载项信息对象
    public DownloadInfoTask(DownloadHandler owner, DownloadInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        DownloadHandler.handle(owner, info);
    }
}
