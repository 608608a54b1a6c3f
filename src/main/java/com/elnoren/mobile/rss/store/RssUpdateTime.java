package com.elnoren.mobile.rss.store;

import android.content.Context;

/**
 * When the user's subscriptions last changed.
 */
public class RssUpdateTime {

    public static long getLastUpdateTime(Context context) {
        return context.getSharedPreferences("rss", Context.MODE_PRIVATE).getLong("lastUpdateTime", 0L);
    }
}
