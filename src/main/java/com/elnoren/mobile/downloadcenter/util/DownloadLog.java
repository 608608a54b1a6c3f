/*
 * Passes each error message straight to Android's Log.e under the caller's tag.
 */
package com.elnoren.mobile.downloadcenter.util;

import android.util.Log;

/**
 * The app's error log.
 */
public class DownloadLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
