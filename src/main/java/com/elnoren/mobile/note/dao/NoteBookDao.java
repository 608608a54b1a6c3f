package com.elnoren.mobile.note.dao;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonObject;

/**
 * The user's notebooks kept on the device (the notebooks table of NoteDao's database).
 */
public class NoteBookDao {
    private static NoteBookDao instance;
    private final NoteDao db;

    private NoteBookDao(NoteDao db) {
        this.db = db;
    }

    public static synchronized NoteBookDao getInstance(Context context) {
        NoteDao db = NoteDao.getInstance(context);
        if (instance == null || instance.db != db) {
            instance = new NoteBookDao(db);
        }
        return instance;
    }

    /** The notebook of that name (cid, when given, must match too), or null. */
    public NoteBook getNoteBook(String cid, String name) {
        return query(cid == null ? "name = ?" : "name = ? AND cid = ?",
                cid == null ? new String[]{name} : new String[]{name, cid});
    }

    public NoteBook getNoteBookByCid(String cid) {
        return query("cid = ?", new String[]{cid});
    }

    private NoteBook query(String where, String[] args) {
        Cursor c = db.getReadableDatabase().query("notebooks", new String[]{"cid", "name"}, where, args, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            JsonObject book = new JsonObject();
            book.addProperty("cid", c.getString(0));
            book.addProperty("name", c.getString(1));
            return JsonHelper.getInstance().fromJson(book, NoteBook.class);
        } finally {
            c.close();
        }
    }
}
