package com.elnoren.mobile.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

/**
 * The local contacts store (SQLite): the people the user knows (friends), with the remark the user
 * gave each; those the user follows specially (attention); the user's person groups.
 */
public class ContactDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "contacts.db";
    private static final int DB_VERSION = 2;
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
        db.execSQL("CREATE TABLE attention (uid TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE person_groups (id INTEGER PRIMARY KEY, name TEXT, cnt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS persons");
        db.execSQL("DROP TABLE IF EXISTS attention");
        db.execSQL("DROP TABLE IF EXISTS person_groups");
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

    public boolean isFriend(String uid) {
        return count("persons", uid) > 0;
    }

    public boolean isSpecialAttention(String uid) {
        return count("attention", uid) > 0;
    }

    public void addSpecialAttention(String uid) {
        ContentValues row = new ContentValues();
        row.put("uid", uid);
        getWritableDatabase().insertWithOnConflict("attention", null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeSpecialAttention(String uid) {
        getWritableDatabase().delete("attention", "uid = ?", new String[]{uid});
    }

    private long count(String table, String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE uid = ?", new String[]{uid});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Replaces the person groups kept with those given. */
    public void savePersonGroups(List<PersonGroup> groups) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("person_groups", null, null);
            for (PersonGroup group : groups) {
                ContentValues row = new ContentValues();
                row.put("id", group.getId());
                row.put("name", group.getName());
                row.put("cnt", group.getCnt());
                db.insert("person_groups", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The person group of that id, or null. */
    public PersonGroup getPersonGroup(String groupId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, cnt FROM person_groups WHERE id = ?", new String[]{groupId});
        try {
            return c.moveToFirst() ? new PersonGroup(c.getInt(0), c.getString(1), c.getInt(2)) : null;
        } finally {
            c.close();
        }
    }
}
