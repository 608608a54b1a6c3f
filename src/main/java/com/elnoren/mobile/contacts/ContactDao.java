package com.elnoren.mobile.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The local contacts store (SQLite): the people the user knows, with the remark the user gave
 * each.
 */
public class ContactDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "contacts.db";
    private static final int DB_VERSION = 1;
    private static ContactDao instance;
    private final Context context;

    private ContactDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized ContactDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE persons (uid TEXT PRIMARY KEY, name TEXT, remark TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS persons");
        onCreate(db);
    }

    /** The remark the user gave the person, else their stored name, else the fallback. */
    public String getDisplayName(String uid, String fallback) {
        Cursor c = getReadableDatabase().rawQuery("SELECT remark, name FROM persons WHERE uid = ?", new String[]{uid});
        try {
            if (c.moveToFirst()) {
                for (int i = 0; i < 2; i++) {
                    if (!TextUtils.isEmpty(c.getString(i))) {
                        return c.getString(i);
                    }
                }
            }
            return fallback;
        } finally {
            c.close();
        }
    }
}
