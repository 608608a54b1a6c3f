package com.elnoren.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The recent table: when each book was last opened.
 */
public class RecentBookDao {
    private final BookDbHelper helper;

    public RecentBookDao(BookDbHelper helper) {
        this.helper = helper;
    }

    public void add(String ssid) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("readTime", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("recent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String ssid) {
        helper.getWritableDatabase().delete("recent", "ssid = ?", new String[]{ssid});
    }
}
