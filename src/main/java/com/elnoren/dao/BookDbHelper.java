package com.elnoren.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bookshelf database: books (the files), shelf (what the shelf shows and each download's
 * state) and recent (when each book was last opened).
 */
public class BookDbHelper extends SQLiteOpenHelper {

    public BookDbHelper(Context context) {
        super(context, "bookshelf.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE books (ssid TEXT PRIMARY KEY, title TEXT, path TEXT)");
        db.execSQL("CREATE TABLE shelf (ssid TEXT PRIMARY KEY, title TEXT, completed INTEGER, protocol TEXT,"
                + " addTime INTEGER)");
        db.execSQL("CREATE TABLE recent (ssid TEXT PRIMARY KEY, readTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
