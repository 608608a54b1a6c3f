/*
 * Replacement for the maker's shared library (com.fanzhou): the bookstore's saved setting (one
 * key and value).
 */
package com.fanzhou.bookstore.util;

import android.content.Context;

public class BookstorePreferences {

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences("bookstore", Context.MODE_PRIVATE).edit().putString("key", key)
                .putString("value", value).apply();
    }
}
