/*
 * Replacement for the maker's shared library (com.fanzhou): tells the app's screens that the books
 * on the shelf changed, through a local broadcast.
 */
package com.fanzhou.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BookShelfUtils {
    public static final String ACTION_BOOKS_CHANGED = "com.fanzhou.bookshelf.BOOKS_CHANGED";

    public static void notifyBooksChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BOOKS_CHANGED));
    }
}
