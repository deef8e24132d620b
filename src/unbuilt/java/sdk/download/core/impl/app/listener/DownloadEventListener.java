/*
 * Callback contract for a download: it supplies a file name, decides a result from a disk-space
 * check, opens a named file, and receives progress, status and DownloadInfo updates.
 */
package sdk.download.core.impl.app.listener;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadEventListener {

    String getFileName();


    boolean handleResult(boolean isDiskSpaceEnough);

    void openFile(Context context, String fileName);

    void onProgressEvent(int i,String value,int status, long url);

    void onStatusEvent(int i,String value,String status, String url);

    void onDownloadInfo(DownloadInfo downloadInfo);

}
