package com.elnoren.mobile.rss.store;

import android.content.Context;

/**
 * How many updates of the user's subscriptions are not read yet.
 */
public class RssUnreadStore {

    public static long getUnreadCount(Context context) {
        return context.getSharedPreferences("rss", Context.MODE_PRIVATE).getLong("unreadCount", 0L);
    }

    public static void setUnreadCount(Context context, long count) {
        context.getSharedPreferences("rss", Context.MODE_PRIVATE).edit().putLong("unreadCount", count).apply();
    }
}
