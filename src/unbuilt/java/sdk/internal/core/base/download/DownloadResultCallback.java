/*
 * Download callback that keeps an IntegrateH5DownloadManager next to the url, path, file name and
 * module it passes up to DownloadCallback, and does nothing with the result string.
 */
package sdk.internal.core.base.download;

import com.mediamain.android.base.download.IntegrateH5DownloadManager;

public class DownloadResultCallback extends DownloadCallback {

    public final IntegrateH5DownloadManager manager;

    public DownloadResultCallback(IntegrateH5DownloadManager manager, String url, String path, String fileName, String module) {
        super(url, path, fileName, module);
        this.manager = manager;
    }

    @Override
    public void onResult(String result) {
        // result is not used
    }
}
