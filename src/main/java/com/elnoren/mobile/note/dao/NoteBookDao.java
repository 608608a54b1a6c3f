/*
 * Reads and writes rows of the "notebooks" table in NoteDao's database. save stores cid, name and
 * pcid as columns for the lookups, and the whole notebook as JSON. query turns that JSON back into
 * NoteBook objects. delete works down the tree: child notebooks first, then their notes through
 * NoteDao.deleteNote, then the notebook's own row.
 */
package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notebooks kept on the device (the notebooks table of NoteDao's database).
 */
public class NoteBookDao {
    private static NoteBookDao instance;
    private final NoteDao db;

    private NoteBookDao(NoteDao db) {
        this.db = db;
    }

    /**
     * The instance is rebuilt whenever NoteDao.getInstance returns a different object, so this
     * class always uses the current database helper.
     */
    public static synchronized NoteBookDao getInstance(Context context) {
        NoteDao db = NoteDao.getInstance(context);
        if (instance == null || instance.db != db) {
            instance = new NoteBookDao(db);
        }
        return instance;
    }

    /** The notebook of that name (cid, when given, must match too), or null. */
    public NoteBook getNoteBook(String cid, String name) {
        // With no cid, only the name is compared. When several rows match, the first one the
        // cursor returns is taken; there is no ordering.
        List<NoteBook> books = query(cid == null ? "name = ?" : "name = ? AND cid = ?",
                cid == null ? new String[]{name} : new String[]{name, cid});
        return books.isEmpty() ? null : books.get(0);
    }

    public NoteBook getNoteBookByCid(String cid) {
        // Android does not accept a null bind argument, so a null cid searches for "". That
        // matches a row stored with an empty cid, not one with a NULL cid.
        List<NoteBook> books = query("cid = ?", new String[]{cid == null ? "" : cid});
        return books.isEmpty() ? null : books.get(0);
    }

    public List<NoteBook> getNoteBooks() {
        return query(null, null);
    }

    public List<NoteBook> getChildBooks(String cid) {
        // Gives direct children only. Root notebooks are found with getRootBooks, because "pcid =
        // ?" never matches a NULL pcid.
        return query("pcid = ?", new String[]{cid});
    }

    public List<NoteBook> getRootBooks() {
        // Treats both NULL and an empty pcid as root, since save stores getPcid as it is.
        return query("pcid IS NULL OR pcid = ''", null);
    }

    public void save(NoteBook book) {
        ContentValues row = new ContentValues();
        row.put("cid", book.getCid());
        row.put("name", book.getName());
        row.put("pcid", book.getPcid());
        row.put("json", JsonHelper.getInstance().toJson(book));
        // cid is the table's primary key, so saving a notebook again replaces its earlier row.
        db.getWritableDatabase().insertWithOnConflict("notebooks", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the notebook with the notebooks and notes in it (the notes also on the server). */
    public void delete(NoteBook book) {
        // The guard matters: with an empty cid, getChildBooks("") would match every root notebook.
        // getNotes("") would also return every root note, and all of them would be deleted.
        if (!TextUtils.isEmpty(book.getCid())) {
            for (NoteBook child : getChildBooks(book.getCid())) {
                delete(child);
            }
            for (Note note : db.getNotes(book.getCid())) {
                // deleteNote also queues the server delete. Its boolean result is ignored here.
                db.deleteNote(note);
            }
        }
        db.getWritableDatabase().delete("notebooks", "cid = ?", new String[]{book.getCid() == null ? "" : book.getCid()});
    }

    private List<NoteBook> query(String where, String[] args) {
        List<NoteBook> books = new ArrayList<NoteBook>();
        // Only the json column is read; the other columns exist for the where clauses.
        Cursor c = db.getReadableDatabase().query("notebooks", new String[]{"json"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                books.add(JsonHelper.getInstance().fromJson(c.getString(0), NoteBook.class));
            }
        } finally {
            // The cursor is closed even when parsing a row throws.
            c.close();
        }
        return books;
    }
}
