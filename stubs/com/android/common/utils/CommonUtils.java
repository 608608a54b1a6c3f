/*
 * Replacement for a small outside utility library (com.android.common.utils): tap debouncing.
 */
package com.android.common.utils;

import android.os.SystemClock;

public class CommonUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    /** True when the last accepted tap was less than half a second ago; otherwise this tap counts. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
