package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.common.JsonHelper;

/**
 * The pictures put into notes on the device, by their path (the images table of NoteDao's
 * database), so a picture added twice keeps its one code.
 */
public class NoteImageDao {
    private final NoteDao db;

    private NoteImageDao(NoteDao db) {
        this.db = db;
    }

    public static NoteImageDao getInstance(Context context) {
        return new NoteImageDao(NoteDao.getInstance(context));
    }

    public NoteImage getByPath(String path) {
        Cursor c = db.getReadableDatabase().query("images", new String[]{"json"}, "path = ?", new String[]{path},
                null, null, null);
        try {
            return c.moveToFirst() ? JsonHelper.getInstance().fromJson(c.getString(0), NoteImage.class) : null;
        } finally {
            c.close();
        }
    }

    public void insert(NoteImage image) {
        ContentValues row = new ContentValues();
        row.put("path", image.getLocalPath());
        row.put("json", JsonHelper.getInstance().toJson(image));
        db.getWritableDatabase().insertWithOnConflict("images", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
