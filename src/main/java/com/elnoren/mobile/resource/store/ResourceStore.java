/*
 * Stores each resource as a row of the resources table with its owner, unit id, cataid, rkey,
 * order and full JSON, and looks rows up by owner, cataid and rkey. Reads parse the JSON back into
 * a Resource. updateResource rewrites only the JSON, while updateOrder keeps the ord column and
 * the JSON's order in step.
 */
package com.elnoren.mobile.resource.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.JsonHelper;

/**
 * The resources kept on the device for each user (owner): what they subscribed, in their order.
 */
public class ResourceStore {
    private final StoreHelper helper;

    private ResourceStore(Context context) {
        helper = StoreHelper.get(context);
    }

    public static ResourceStore getInstance(Context context) {
        return new ResourceStore(context);
    }

    /**
     * These are the selection args, in the column order of every where clause below: owner,
     * cataid, rkey.
     */
    private static String[] keyOf(String owner, String cataid, String key) {
        return new String[]{String.valueOf(owner), String.valueOf(cataid), String.valueOf(key)};
    }

    public boolean contains(String owner, String cataid, String key) {
        return getResource(owner, cataid, key) != null;
    }

    public Resource getResource(String owner, String cataid, String key) {
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT json FROM resources WHERE owner = ? AND cataid = ? AND rkey = ?", keyOf(owner, cataid, key));
        try {
            // Only the first matching row is read; insert does not check the key, so several rows
            // can share one, and the updates below change all of them.
            return c.moveToFirst() ? JsonHelper.getInstance().fromJson(c.getString(0), Resource.class) : null;
        } finally {
            c.close();
        }
    }

    /** One more than the highest order stored. */
    public int nextOrder() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT MAX(ord) FROM resources", null);
        try {
            // MAX spans every owner's rows. On an empty table it yields NULL, which getInt reads
            // as 0, giving 1; a max of 4 gives 5.
            return c.moveToFirst() ? c.getInt(0) + 1 : 1;
        } finally {
            c.close();
        }
    }

    public boolean insert(Resource resource) {
        ContentValues values = new ContentValues();
        values.put("owner", resource.getOwner());
        values.put("unitId", resource.getUnitId());
        values.put("cataid", resource.getCataid());
        values.put("rkey", resource.getKey());
        values.put("ord", resource.getOrder());
        values.put("json", JsonHelper.getInstance().toJson(resource));
        // SQLite's insert returns -1 on failure, which becomes false.
        return helper.getWritableDatabase().insert("resources", null, values) != -1;
    }

    /** Stores the resource's new content (and the rest of it) under its owner, cataid and key. */
    public void updateResource(Resource resource) {
        ContentValues values = new ContentValues();
        values.put("json", JsonHelper.getInstance().toJson(resource));
        // The ord column is left alone, so it keeps its old value even if the resource's order
        // changed.
        helper.getWritableDatabase().update("resources", values, "owner = ? AND cataid = ? AND rkey = ?",
                keyOf(resource.getOwner(), resource.getCataid(), resource.getKey()));
    }

    /** Gives the stored resource of the same owner, cataid and key its new order. */
    public void updateOrder(Resource resource, int order) {
        // Starts from the stored copy, so only the order changes in its JSON; with no stored row
        // nothing changes.
        Resource stored = getResource(resource.getOwner(), resource.getCataid(), resource.getKey());
        if (stored != null) {
            stored.setOrder(order);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ord", order);
            values.put("json", JsonHelper.getInstance().toJson(stored));
            db.update("resources", values, "owner = ? AND cataid = ? AND rkey = ?",
                    keyOf(resource.getOwner(), resource.getCataid(), resource.getKey()));
        }
    }
}
