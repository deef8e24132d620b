package adsdk.lib.core.module.util;

import android.text.TextUtils;

public class UrlUtils {
    public static String addHttpPrefix(String url) {
        // Null and empty input come back unchanged; a "https" prefix also passes the "http" check.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }
}
