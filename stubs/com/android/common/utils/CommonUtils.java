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
        return isFastClick(MIN_INTERVAL);
    }

    /** True when the last accepted tap was less than interval ms ago; otherwise this tap counts. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.uptimeMillis();
        // A clock behind the last tap (a new test's clock) counts as long after it.
        if (lastClick != 0 && now >= lastClick && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
