/*
 * Reacts to a newly added package by reading its name from the intent's data URI and passing it to
 * the optional package-added callback. It then searches stored APK downloads for the first one
 * that PackageMatcher ties to that package. For that match, it notifies the download's event
 * listener when NetworkUtils accepts the listener type, and it finishes any pending install
 * record. It also informs the install queue when that setting is on, then schedules an
 * InstallFinishTask through the receiver. An intent without data does nothing.
 */
package app.download.sdk.core.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.download.sdk.core.install.callback.PackageAddedCallback;
import app.download.sdk.core.internal.db.DownloadDbHelper;
import app.download.sdk.core.internal.listener.DownloadEventListener;
import app.download.sdk.core.internal.record.InstallRecord;
import app.download.sdk.core.internal.record.InstallRecordManager;
import app.download.sdk.core.internal.settings.SettingsManager;
import app.download.sdk.core.internal.util.NetworkUtils;

import com.ss.android.socialbase.appdownloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public class PackageAddedRunnable implements Runnable {

    public final Intent intent;
    public final Context context;
    public final DownloadReceiver receiver;

    /**
     * The receiver is kept so that the finish task can later be posted through it.
     */
    public PackageAddedRunnable(DownloadReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;

    }

    @Override
    public void run() {
        Uri data = intent.getData();
        // No data URI means no package name can be derived, so neither the callback nor the
        // download lookup runs.
        if (data == null) {
            return;
        }
        // For a URI such as package:com.example.app, this yields com.example.app.
        String packageName = data.getSchemeSpecificPart();
        AppDownloadCenter appDownloadCenter = AppDownloadCenter.getInstance();
        PackageAddedCallback packageAddedCallback = appDownloadCenter.getPackageAddedCallback();
        // The callback is optional and fires for every added package, whether or not any stored
        // download matches.
        if(packageAddedCallback!=null){
            packageAddedCallback.onPackageAdded(context, packageName);
        }
        DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance(context);
        List<DownloadInfo> downloadInfoList;
        // Only downloads recorded with the APK MIME type are candidates; a null result skips all
        // matching.
        downloadInfoList = downloadDbHelper.getDownloadInfoListByMimeType("application/vnd.android.package-archive");
        if (downloadInfoList != null) {
            // only the first download that belongs to the added package is handled
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (downloadInfo != null) {
                    if (PackageMatcher.matches(downloadInfo, packageName)) {
                        // The listener is looked up by downloadInfo.ILL丨Ii(); if none is
                        // registered, the event step is skipped.
                        DownloadEventListener downloadListener = DownloadDbHelper.getInstance(context).getDownloadEventListener(downloadInfo
                                .ILL丨Ii());
                        if (downloadListener != null) {
                            // Event 9 is sent only when NetworkUtils.isAvailable accepts this
                            // listener's type.
                            if (NetworkUtils.isAvailable(downloadListener.getListenerType())) {
                                downloadListener.notifyEvent(9, downloadInfo, packageName, "");
                            }
                        }
                        // Any install record kept under the same key is closed with finish(null,
                        // false).
                        InstallRecord installRecord = InstallRecordManager.getInstance().getRecord(downloadInfo
                                .ILL丨Ii());
                        if(installRecord!=null){
                            installRecord.finish(null, false);
                        }
                        SettingsManager settingsManager = SettingsManager.obtain(downloadInfo
                                .ILL丨Ii());
                        // The setting defaults to 0, so the queue is told only when
                        // install_queue_enable is explicitly 1.
                        boolean installQueenable = settingsManager.getInt("install_queue_enable", 0) == 1;
                        if (installQueenable) {
                            InstallQueue.getInstance().onAppInstalled(downloadInfo, packageName);
                        }
                        // InstallFinishTask is posted with a delay of 1000, and the return right
                        // after it ends the scan, so later matches are never processed.
                        DownloadReceiver.IL1Iii(receiver).postDelayed(new InstallFinishTask(this, downloadInfo), 1000);
                        return;
                    }
                }
            }
        }
    }


}
