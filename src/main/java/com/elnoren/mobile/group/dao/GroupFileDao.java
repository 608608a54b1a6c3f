/*
 * Keeps a SQLite table of picture paths, each with a name and a time, and returns the newest.
 * getLatestImage and close need open to have run first. insertImage opens and closes the database
 * itself around its write.
 */
package com.elnoren.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fanzhou.common.ImageItem;

/**
 * The pictures the app has put on the device (SQLite "group_files.db"): each with its name, path
 * and the time it was taken. Open before use, close after.
 */
public class GroupFileDao {
    private SQLiteOpenHelper helper;

    public void open(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "group_files.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // path is the key, so inserting a path that already exists replaces that row and
                // its time.
                db.execSQL("CREATE TABLE images (path TEXT PRIMARY KEY, name TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void close() {
        helper.close();
    }

    /** The picture taken last, or null. */
    public ImageItem getLatestImage() {
        // Sorted by time descending with limit 1, so only the newest row comes back; an empty
        // table gives null.
        Cursor c = helper.getReadableDatabase().query("images", new String[]{"path", "time"}, null, null, null,
                null, "time DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ImageItem item = new ImageItem();
            item.setImagePath(c.getString(0));
            // The time stored is the moment insertImage ran.
            item.setTokenTime(c.getLong(1));
            return item;
        } finally {
            c.close();
        }
    }

    public void insertImage(Context context, String name, String path) {
        open(context);
        ContentValues row = new ContentValues();
        row.put("path", path);
        row.put("name", name);
        row.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("images", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }
}
