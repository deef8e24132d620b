/*
 * Static helpers that convert dp and sp to whole pixels using the given context's display metrics,
 * plus a null-or-empty string check.
 */
package com.jallenia.walke.view.weight;

import android.content.Context;
import android.text.TextUtils;

/**
 * 尺寸换算
 */
public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds the result: 10dp at density 2.75 is 27.5 + 0.5,
        // which gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so the same sp gives more pixels
        // when larger text is chosen.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
