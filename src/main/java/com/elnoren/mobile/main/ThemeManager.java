package com.elnoren.mobile.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's theme: mode 0 (day) uses the resources as named. Screens listen for changes.
 */
public class ThemeManager {
    private static int themeMode = 0;
    private static final List<ThemeListener> listeners = new ArrayList<ThemeListener>();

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
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeThemeListener(ThemeListener listener) {
        listeners.remove(listener);
    }
}
