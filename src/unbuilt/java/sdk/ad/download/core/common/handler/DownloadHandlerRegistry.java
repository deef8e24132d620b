/*
 * Keeps a process-wide registry of DownloadHandler objects keyed by share key, along with a count
 * map and a last-update time. touch sets that time and getLastUpdateTime reads it. The static
 * helpers delete a downloaded file, but only when the engine settings for that download set
 * delete_file_after_install to a non-zero value. deleteDownloadedFile finds the engine's
 * DownloadInfo for an SDK record and then hands it to deleteFileAfterInstall.
 */
package sdk.ad.download.core.common.handler;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.ad.download.core.common.GlobalContext;
import sdk.ad.download.engine.downloader.core.Downloader;
import sdk.ad.download.engine.downloader.setting.DownloadSettings;

/**
 * Utility functions for download controller
 */
public class DownloadHandlerRegistry {

    public static volatile DownloadHandlerRegistry sInstance = null;
    /**
     * Written only by touch, as the current time in milliseconds.
     */
    public long lastUpdateTime = 0L;
    // 记录注册的handler
    public ConcurrentHashMap<String, DownloadHandler> handlers = new ConcurrentHashMap<>();
    public HashMap<String, Integer> counts = new HashMap<>();
    public List<String> keys = new CopyOnWriteArrayList<>();

    public static DownloadHandlerRegistry getInstance() {
        if (sInstance == null) {
            synchronized (DownloadHandlerRegistry.class) {
                if (sInstance == null) {
                    sInstance = new DownloadHandlerRegistry();
                }
            }
        }
        return sInstance;
    }

    public void touch() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getCount(String shareKey) {
        if (TextUtils.isEmpty(shareKey)) {
            return 0;
        }
        if (counts == null) {
            counts = new HashMap<>();
        }
        // A key that is absent returns 0, and so does an empty or null key (checked above).
        return counts.containsKey(shareKey) ? counts.get(shareKey) : 0;
    }

    public void registerHandler(String shareKey, DownloadHandler handler) {
        if (!TextUtils.isEmpty(shareKey)) {
            // An empty or null key is ignored. ConcurrentHashMap rejects null values, so passing a
            // null handler throws NullPointerException.
            handlers.put(shareKey, handler);
        }
    }

    public void removeHandler(String shareKey) {
        if (!TextUtils.isEmpty(shareKey)) {
            handlers.remove(shareKey);
        }
    }

    @WorkerThread
    public static void deleteDownloadedFile(sdk.ad.download.data.model.entity.DownloadRecord downloadInfo) {
        if (downloadInfo == null) return;
        // An id of 0 or below is treated as no download. The lookup that follows uses
        // getDownloadId, a different value from getId.
        if (downloadInfo.getId() <= 0) return;

        DownloadInfo info = Downloader.getInstance(GlobalContext.getContext()).getDownloadInfo(downloadInfo.getDownloadId());
        if (info == null) return;
        deleteFileAfterInstall(info);
    }

    @WorkerThread
    public static void deleteFileAfterInstall(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return;

        // Defaults to 0, which keeps the file. Any non-zero value allows deletion.
        int deleteFileAfterInstall = DownloadSettings.obtain(downloadInfo.ILL丨Ii()).optInt("delete_file_after_install", 0);
        if (deleteFileAfterInstall == 0) {
            return;
        }

        try {
            String savePath = downloadInfo.i丨ILiiLl();
            String fileName = downloadInfo.L1iI1();
            // Joins the two values read from the info with the platform separator to form the
            // path.
            String filePath = savePath + File.separator + fileName;
            if (TextUtils.isEmpty(filePath)) return;

            File file = new File(filePath);

            // Deletes regular files only. Directories and missing paths are left alone, and the
            // result of delete is not checked.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
