/*
 * Keeps a per-user log of opened resources in the logs table of the shared StoreHelper database,
 * one row per uid, cataid and rkey, holding the resource JSON, a pin flag and the last-open time.
 * add refreshes or creates a row, and the two getLogs split pinned rows from unpinned ones.
 * deleteLogs trims the unpinned tail, and query turns rows into ResourceLog objects newest first.
 */
package com.elnoren.mobile.resource.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of the resources each user opened, newest first; pinned entries (topSign 1) are kept
 * apart from the others.
 */
public class ResourceLogStore {
    private final StoreHelper helper;

    private ResourceLogStore(Context context) {
        helper = StoreHelper.get(context);
    }

    public static ResourceLogStore getInstance(Context context) {
        // Each call makes a new store, but all of them share one helper and database.
        return new ResourceLogStore(context);
    }

    public void clear() {
        helper.getWritableDatabase().delete("logs", null, null);
    }

    /** Records that the user opened the resource: it becomes the newest entry, keeping its pin. */
    public void add(String uid, Resource resource) {
        ContentValues values = new ContentValues();
        values.put("json", JsonHelper.getInstance().toJson(resource));
        values.put("time", System.currentTimeMillis());
        String[] key = {String.valueOf(uid), resource.getCataid(), resource.getKey()};
        // The update runs first so a reopened resource keeps one row and its topSign, with only
        // time and json changing; the insert runs when no row matched and starts unpinned.
        if (helper.getWritableDatabase().update("logs", values, "uid = ? AND cataid = ? AND rkey = ?", key) == 0) {
            values.put("uid", uid);
            values.put("cataid", resource.getCataid());
            values.put("rkey", resource.getKey());
            values.put("topSign", 0);
            helper.getWritableDatabase().insert("logs", null, values);
        }
    }

    /** The user's pinned entries, newest first. */
    public List<ResourceLog> getLogs(String uid) {
        return query("uid = ? AND topSign = 1", new String[]{String.valueOf(uid)}, null);
    }

    /** The user's newest unpinned entries, at most limit. */
    public List<ResourceLog> getLogs(String uid, int limit) {
        return query("uid = ? AND topSign != 1", new String[]{String.valueOf(uid)}, String.valueOf(limit));
    }

    /** Drops the user's unpinned entries past the newest keep. */
    public void deleteLogs(String uid, int keep) {
        // The subquery picks the newest keep rows, ties going to the later rowid, and the rest are
        // deleted: 7 unpinned with keep 5 deletes the 2 oldest, and keep 0 deletes them all.
        helper.getWritableDatabase().execSQL("DELETE FROM logs WHERE uid = ? AND topSign != 1 AND rowid NOT IN "
                + "(SELECT rowid FROM logs WHERE uid = ? AND topSign != 1 ORDER BY time DESC, rowid DESC LIMIT ?)",
                new Object[]{uid, uid, keep});
    }

    public void setTopSign(String uid, ResourceLog log, int topSign) {
        ContentValues values = new ContentValues();
        values.put("topSign", topSign);
        helper.getWritableDatabase().update("logs", values, "uid = ? AND cataid = ? AND rkey = ?",
                new String[]{String.valueOf(uid), log.getCataid(), log.getKey()});
        // The caller's object is updated too, so its copy matches the row without a new query.
        log.setTopSign(topSign);
    }

    public void delete(String uid, ResourceLog log) {
        helper.getWritableDatabase().delete("logs", "uid = ? AND cataid = ? AND rkey = ?",
                new String[]{String.valueOf(uid), log.getCataid(), log.getKey()});
    }

    private List<ResourceLog> query(String where, String[] args, String limit) {
        List<ResourceLog> logs = new ArrayList<ResourceLog>();
        // The column order here fixes the indices read below; a null limit returns every row.
        Cursor c = helper.getReadableDatabase().query("logs", new String[]{"cataid", "rkey", "json", "topSign"},
                where, args, null, null, "time DESC, rowid DESC", limit);
        try {
            while (c.moveToNext()) {
                ResourceLog log = new ResourceLog();
                log.setCataid(c.getString(0));
                log.setKey(c.getString(1));
                log.setResourceJson(c.getString(2));
                log.setTopSign(c.getInt(3));
                logs.add(log);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return logs;
    }
}
