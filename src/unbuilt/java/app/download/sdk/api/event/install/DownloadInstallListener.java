/*
 * Extends InstallListener with one extra callback that receives a DownloadInfo.
 */
package app.download.sdk.api.event.install;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadInstallListener extends InstallListener {
    void onDownloadInfo(DownloadInfo downloadInfo);
}
