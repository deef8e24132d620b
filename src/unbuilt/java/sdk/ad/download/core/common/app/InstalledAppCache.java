/*
 * Keeps a process-wide list of recently recorded installed apps, each with package, version,
 * lowercased label and the time it was recorded. addPackage reads details from PackageManager and
 * appends a record. removePackage drops the first record with the same package. Each public lookup
 * first purges records older than 30 minutes. matchPackage compares a download record against
 * records made at or after its timestamp, fills one slot per kind of match, and returns the slot
 * with the highest priority together with its code. The list is guarded by synchronizing on the
 * list itself.
 */
package sdk.ad.download.core.common.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedList;

import sdk.ad.download.core.common.GlobalContext;
import sdk.ad.download.core.util.PackageUtils;

/**
 * 工具 - 已安装app
 */
public class InstalledAppCache {

    // app match codes
    private final static int APP_NAME_EQ_MATCH = 3101;
    private final static int APP_NAME_CONTAINS_MATCH = 3102;
    private final static int PACKAGE_CONTAINS = 3103;
    private final static int PACKAGE_SIM_CONTAINS = 3201;
    private final static int VERSION_NAME_EQ_MATCH = 3202;
    private final static int VERSION_CODE_EQ_MATCH = 3203;
    // app keywords
    public final static String[] PACKAGE_SIMILAR_KEYWORDS = new String[]{"com", "android", "ss"};
    /**
     * Double-checked locking; volatile makes sure other threads see a fully built instance.
     */
    public static volatile InstalledAppCache sInstance = null;
    /**
     * The order sets priority. matchPackage returns the first filled slot, so a label match (index
     * 0) beats a version code match (index 5).
     */
    public final static int[] APP_MATCH_CODES = new int[]{
            APP_NAME_EQ_MATCH,
            APP_NAME_CONTAINS_MATCH,
            PACKAGE_CONTAINS,
            PACKAGE_SIM_CONTAINS,
            VERSION_NAME_EQ_MATCH,
            VERSION_CODE_EQ_MATCH
    };
    /**
     * Records are appended with the current time, so the oldest sit at the head. purgeExpired
     * depends on this order.
     */
    public final LinkedList<InstalledApp> installedApps = new LinkedList<>();

    public static InstalledAppCache getInstance() {
        if (sInstance == null) {
            synchronized (InstalledAppCache.class) {
                if (sInstance == null) {
                    sInstance = new InstalledAppCache();
                }
            }
        }
        return sInstance;
    }

    // build a record from an installed package's info
    public final InstalledApp lookupPackage(String packageName) {
        try {
            PackageManager pm = GlobalContext.getContext().getPackageManager();
            // Flags 0 asks for basic info only. An unknown package throws, which is caught, and
            // the method returns null.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                // lastSeen is the current time, so the record stays in the list for 30 minutes.
                return new InstalledApp(packageName, pi.versionCode, pi.versionName, (String) pm.getApplicationLabel(pi.applicationInfo), System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removePackage(String packageName) {
        purgeExpired();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (installedApps) {
            for (InstalledApp installedApp : installedApps) {
                if (packageName.equals(installedApp.packageName)) {
                    // The loop breaks right after the removal, so the for-each does not continue
                    // over the modified list. Only the first record with that package is removed.
                    installedApps.remove(installedApp);
                    break;
                }
            }
        }
    }

    public void addPackage(String packageName) {
        purgeExpired();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // The PackageManager lookup runs outside the lock. Adding the same package twice keeps two
        // records.
        InstalledApp installedApp = lookupPackage(packageName);
        if (installedApp != null) {
            synchronized (installedApps) {
                installedApps.add(installedApp);
            }
        }
    }
    
    // finds the recorded app that best matches the given record, with its match code
    public Pair<InstalledApp, Integer> matchPackage(sdk.ad.download.data.model.entity.DownloadRecord downloadInfo) {
        try {
            if (downloadInfo == null) {
                return null;
            }
            purgeExpired();
            if (installedApps.isEmpty()) {
                return null;
            }
            
            String deepLinkAppName = downloadInfo.getAppName();
            String deepLinkPackageName = downloadInfo.getPackageName();
            String deepLinkVersionName = downloadInfo.getVersionName();
            int deepLinkVersionCode = downloadInfo.getVersionCode();
            // PackageInfo is fetched only when a record field is empty. Once it is non-null, it is
            // reused for every field and every installed app in this call.
            PackageInfo packageInfo = null;
            // One slot per entry of APP_MATCH_CODES, in the same order. index stays 0, so index +
            // k means slot k.
            InstalledApp[] matchInstalledApps = new InstalledApp[APP_MATCH_CODES.length];
            int index = 0;
            synchronized (installedApps) {
                for (InstalledApp installedApp : installedApps) {
                    // recorded before the record's timestamp
                    if (installedApp.lastSeen < downloadInfo.getTimestamp()) {
                        continue;
                    }
                    // no app name in the record
                    if (TextUtils.isEmpty(deepLinkAppName)) {
                        if (packageInfo == null) {
                            packageInfo = PackageUtils.getPackageInfo(downloadInfo);
                        }
                        if (packageInfo != null) {
                            try {
                                deepLinkAppName = (String) GlobalContext.getContext().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(deepLinkAppName) && !TextUtils.isEmpty(installedApp.appLabel)) {
                        // Lowercased to match appLabel, which the InstalledApp constructor stores
                        // in lowercase.
                        deepLinkAppName = deepLinkAppName.toLowerCase();

                        // app label EQ match
                        if (deepLinkAppName.equals(installedApp.appLabel)) {
                            matchInstalledApps[index] = installedApp;
                            // A match in slots 0 to 2 ends the whole scan with break. Weaker
                            // matches in slots 3 to 5 use continue and keep the first app found
                            // for their slot.
                            break;
                        }

                        // app label contains match
                        if (deepLinkAppName.contains(installedApp.appLabel) || installedApp.appLabel.contains(deepLinkAppName)) {
                            matchInstalledApps[index + 1] = installedApp;
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(deepLinkPackageName)) {
                        if (packageInfo == null) {
                            packageInfo = PackageUtils.getPackageInfo(downloadInfo);
                        }
                        if (packageInfo != null) {
                            deepLinkPackageName = packageInfo.packageName;
                        }
                    }

                    if (!TextUtils.isEmpty(deepLinkPackageName) && !TextUtils.isEmpty(installedApp.packageName)) {
                        deepLinkPackageName = deepLinkPackageName.toLowerCase();

                        // package name contains match
                        if (deepLinkPackageName.contains(installedApp.packageName.toLowerCase()) || installedApp.packageName.toLowerCase().contains(deepLinkPackageName)) {
                            matchInstalledApps[index + 2] = installedApp;
                            break;
                        }

                        // Once slot 3 is filled, any later app that has a package name skips the
                        // version checks.
                        if (matchInstalledApps[index + 3] != null) {
                            continue;
                        }

                        // package name similarity match
                        if (isSimilarPackage(deepLinkPackageName, installedApp.packageName.toLowerCase())) {
                            matchInstalledApps[index + 3] = installedApp;
                            continue;
                        }
                    }

                    // Once slot 4 is filled, later apps go no further than this point, so slot 5
                    // is only checked while slot 4 is empty.
                    if (matchInstalledApps[index + 4] != null) {
                        continue;
                    }

                    // no version name in the record
                    if (TextUtils.isEmpty(deepLinkVersionName)) {
                        if (packageInfo == null) {
                            packageInfo = PackageUtils.getPackageInfo(downloadInfo);
                        }
                        if (packageInfo != null) {
                            deepLinkVersionName = packageInfo.versionName;
                        }
                    }

                    if (!TextUtils.isEmpty(deepLinkVersionName) && !TextUtils.isEmpty(installedApp.versionName)) {
                        deepLinkVersionName = deepLinkVersionName.toLowerCase();
                        // version name eq match
                        if (deepLinkVersionName.equals(installedApp.versionName)) {
                            matchInstalledApps[index + 4] = installedApp;
                            continue;
                        }
                    }

                    if (matchInstalledApps[index + 5] != null) {
                        continue;
                    }

                    // no version code in the record
                    if (deepLinkVersionCode <= 0) {
                        if (packageInfo == null) {
                            packageInfo = PackageUtils.getPackageInfo(downloadInfo);
                        }
                        if (packageInfo != null) {
                            deepLinkVersionCode = packageInfo.versionCode;
                        }
                    }
                    // version code eq match
                    if (deepLinkVersionCode == installedApp.versionCode) {
                        matchInstalledApps[index + 5] = installedApp;
                    }
                }
            }

            // Returns the first filled slot. For example, if app A matched only the version name
            // (slot 4) and app B matched by similar package (slot 3), the result is B with 3201.
            for (index = 0; index < matchInstalledApps.length; index++) {
                if (matchInstalledApps[index] != null) {
                    return new Pair<>(matchInstalledApps[index], APP_MATCH_CODES[index]);
                }
            }
        } catch (Throwable e) {
            // Any failure while matching is logged, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first app recorded strictly after the record's timestamp, which is the oldest
     * such app because the list is in insertion order. An app recorded at exactly the timestamp is
     * not returned here, although matchPackage would check it.
     */
    public InstalledApp findInstalledApp(sdk.ad.download.data.model.entity.DownloadRecord downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        purgeExpired();
        synchronized (installedApps) {
            for (InstalledApp app : installedApps) {
                if (app.lastSeen > downloadInfo.getTimestamp()) {
                    return app;
                }
            }
        }
        return null;
    }

    // two shared non-keyword segments make two package names similar
    public static boolean isSimilarPackage(String pkg1, String pkg2) {
        try {
            String[] pkgSegments1 = pkg1.split("\\.");
            String[] pkgSegments2 = pkg2.split("\\.");
            // split drops trailing empty strings, so only a name made of dots, such as "..", gives
            // zero segments. A null name throws, which is caught, and the method returns false.
            if (pkgSegments1.length == 0 || pkgSegments2.length == 0) return false;

            int similarCount = 0;
            int index2 = 0;
            for (String segment1 : pkgSegments1) {
                boolean keywordMatched = false;
                for (String keyword : PACKAGE_SIMILAR_KEYWORDS) {
                    if (keyword.equals(segment1)) {
                        keywordMatched = true;
                        if (index2 < pkgSegments2.length) {
                            if (keyword.equals(pkgSegments2[index2])) {
                                ++index2;
                            }
                        }
                        break;
                    }
                }
                if (keywordMatched) continue;

                for (int i = index2; i < pkgSegments2.length; i++) {
                    if (!segment1.equals(pkgSegments2[i])) {
                        continue;
                    }
                    // index2 advances only when the match is exactly at index2. A match further
                    // along counts but leaves index2 where it is.
                    if (i == index2) {
                        ++index2;
                    }
                    ++similarCount;
                    if (similarCount >= 2) {
                        return true;
                    }
                    break;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    // drops records older than 30 minutes from the head of the list
    public final void purgeExpired() {
        long now = System.currentTimeMillis();
        synchronized (installedApps) {
            Iterator<InstalledApp> iterator = installedApps.iterator();
            // Stops at the first record that is not expired, which relies on the list order. The
            // limit is 30 × 60 × 1000 = 1,800,000 ms.
            while (iterator.hasNext() && now - iterator.next().lastSeen > 30 * 60 * 1000) {
                iterator.remove();
            }
        }
    }

    // 已安装app记录
    public static class InstalledApp {
        public final String packageName;  // 包名
        public final int versionCode;      // 版本号
        public final String versionName;  // 版本名
        public final String appLabel;     // app名
        public final long lastSeen; // 记录时间

        public InstalledApp(String packageName, int versionCode, String versionName, String appLabel, long lastSeen) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            // Version name and label are lowercased once here, so matchPackage only lowercases the
            // download record's side.
            this.versionName = versionName != null ? versionName.toLowerCase() : null;
            this.appLabel = appLabel != null ? appLabel.toLowerCase() : null;
            this.lastSeen = lastSeen;
        }
    }
}
