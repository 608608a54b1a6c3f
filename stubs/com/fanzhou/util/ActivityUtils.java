/*
 * Replacement for the maker's shared library (com.fanzhou): checks on an activity's state.
 */
package com.fanzhou.util;

import android.app.Activity;

public class ActivityUtils {

    /** True when there is no activity, or it is finishing or destroyed: callbacks then touch no view. */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
