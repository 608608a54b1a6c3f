package com.elnoren.mobile.search.dao;

import android.content.Context;

/**
 * The searches kept on the device. The dynamics feed only obtains it.
 */
public class SearchDao {
    private static SearchDao instance;

    public static synchronized SearchDao getInstance(Context context) {
        if (instance == null) {
            instance = new SearchDao();
        }
        return instance;
    }
}
