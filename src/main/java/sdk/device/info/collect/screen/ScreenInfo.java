/*
 * Keeps screen metrics in static fields shared by the whole process. describe loads them in a
 * fixed order (size, then density, then dpi) and formats two of them into one string. Each loader
 * swallows every Throwable, so a failed read leaves that field at its previous value, which is 0
 * before any successful load. Callers may also run a single loader to refresh just those fields.
 */
package sdk.device.info.collect.screen;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 工具 - 屏幕
 */
public class ScreenInfo {

    /**
     * Holds the scale factor truncated to an int, so 2.75 is stored as 2.
     */
    public static int density = 0;
    public static int densityDpi = 0;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int xdpi = 0;
    public static int ydpi = 0;

    public static void loadDensity(Context context) {
        // This loader checks for a null context itself; the other loaders depend on their catch
        // blocks to absorb the NullPointerException.
        if (context == null) {
            return;
        }
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = (int) metrics.density;
            densityDpi = metrics.densityDpi;
        } catch (Throwable e) {
        }
    }

    public static String describe(Context context) {
        try {
            loadScreenSize(context);
            loadDensity(context);
            loadDpi(context);
        } catch (Throwable e) {
        }
        // Only densityDpi, width and height appear in the result. For example, 440 dpi at 1080 by
        // 2340 gives "440[<!>]1080*2340[<!>]". Fields that failed to load keep their earlier
        // value, or 0.
        return densityDpi + "[<!>]" + screenWidth + "*" + screenHeight + "[<!>]";
    }

    public static void loadScreenSize(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // From API 17, getRealSize reports the full display, including areas used by system
            // bars. API 13 to 16 use getSize, which leaves those areas out, and older versions
            // fall back to getWidth and getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                screenWidth = wm.getDefaultDisplay().getWidth();
                screenHeight = wm.getDefaultDisplay().getHeight();
            } else {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            }
        } catch (Throwable e) {
        }
    }

    public static void loadDpi(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Physical pixels per inch on each axis, truncated to int in the same way as density.
            xdpi = (int) metrics.xdpi;
            ydpi = (int) metrics.ydpi;
        } catch (Throwable e) {
        }
    }
}
