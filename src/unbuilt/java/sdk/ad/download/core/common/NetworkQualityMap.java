/*
 * Gives five named constants of l fixed case numbers 1 to 5, stored at each constant's ordinal
 * index.
 */
package sdk.ad.download.core.common;

import com.ss.android.socialbase.downloader.network.l;

/**
 * Ordinal lookup table for switching over network quality values.
 */
public class NetworkQualityMap {
    public static final int[] $SwitchMap$com$ss$android$socialbase$downloader$network$l = new int[l.values().length];

    static {
        try {
            $SwitchMap$com$ss$android$socialbase$downloader$network$l[l.POOR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ss$android$socialbase$downloader$network$l[l.MODERATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ss$android$socialbase$downloader$network$l[l.GOOD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ss$android$socialbase$downloader$network$l[l.EXCELLENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ss$android$socialbase$downloader$network$l[l.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
