package com.elnoren.mobile.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The app's theme: mode 0 (day) uses the resources as named. Screens register as ThemeListener,
 * but the theme never changes, so registering keeps nothing and no listener is called.
 */
public class ThemeManager {
    private static int themeMode = 0;

    public interface ThemeListener {
        void onThemeChanged();
    }

    public static int getThemeMode() {
        return themeMode;
    }

    /** The resource to use for the current theme in place of the day resource given. */
    public static int getThemeResource(Context context, int resId) {
        return resId;
    }

    public static int getThemeColor(Context context, int colorId) {
        return ContextCompat.getColor(context, getThemeResource(context, colorId));
    }

    public static void addThemeListener(ThemeListener listener) {
    }

    public static void removeThemeListener(ThemeListener listener) {
    }
}
