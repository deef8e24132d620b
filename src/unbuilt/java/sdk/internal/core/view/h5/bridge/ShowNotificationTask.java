/*
 * Runnable that passes its title, share URL, image URL, save flag and custom style, in that order,
 * to setShowNotification on the IntegrateH5DownloadManager singleton.
 */
package sdk.internal.core.view.h5.bridge;

import com.mediamain.android.base.download.IntegrateH5DownloadManager;

public class ShowNotificationTask implements Runnable {

    public final H5DownloadBridge holder;
    public final String title;
    public final String shareUrl;
    public final String imgUrl;
    public final boolean isSave;
    public final String customStyle;

    public ShowNotificationTask(H5DownloadBridge holder, String title, String shareUrl, String imgUrl, boolean isSave, String customStyle) {
        this.holder = holder;
        this.title = title;
        this.shareUrl = shareUrl;
        this.imgUrl = imgUrl;
        this.isSave = isSave;
        this.customStyle = customStyle;
    }

    @Override
    public void run() {
        // All values are final fields set in the constructor, so the call uses them as they were
        // when the task was built, whatever thread runs it.
        IntegrateH5DownloadManager.getInstance().setShowNotification(this.title, this.shareUrl, this.imgUrl, this.isSave, this.customStyle);
    }
}
