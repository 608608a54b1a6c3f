/*
 * Replacement for the maker's shared library (com.fanzhou): dp and sp in pixels, and the screen
 * width.
 */
package com.fanzhou.util;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
