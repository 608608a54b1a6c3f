package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.group.GroupUnreadMessage;

/**
 * The groups with messages the user has not read (SQLite, one table for every user).
 */
public class GroupUnreadMessageDao extends SQLiteOpenHelper {
    private static GroupUnreadMessageDao instance;
    private final String userId;

    private GroupUnreadMessageDao(Context context, String userId) {
        super(context.getApplicationContext(), "group_unread.db", null, 1);
        this.userId = userId;
    }

    public static synchronized GroupUnreadMessageDao getInstance(Context context, String userId) {
        if (instance == null || !instance.userId.equals(userId)) {
            instance = new GroupUnreadMessageDao(context, userId);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE group_unread (uid TEXT, groupId TEXT, groupName TEXT, lastUpdateTime INTEGER,"
                + " PRIMARY KEY (uid, groupId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Forgets the group's unread messages: the user has opened it. */
    public void delete(GroupUnreadMessage message) {
        getWritableDatabase().delete("group_unread", "uid = ? AND groupId = ?",
                new String[]{userId, message.getGroupId()});
    }
}
