package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.text.TextUtils;

import com.elnoren.mobile.note.Note;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The notes kept on the device (SQLite "notes.db"): notes (JSON by cid), notebooks (JSON by cid,
 * with name and parent cid), the pictures of notes (NoteImageDao), and the tasks
 * that wait to be synced to the server (NoteCacheManager): "type_commit_note" sends a note,
 * "type_delete_note" deletes it there.
 */
public class NoteDao extends SQLiteOpenHelper {
    public static final String TASK_COMMIT = "type_commit_note";
    public static final String TASK_DELETE = "type_delete_note";
    private static NoteDao instance;
    private final Context context;

    private NoteDao(Context context) {
        super(context, "notes.db", null, 1);
        this.context = context;
    }

    public static synchronized NoteDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NoteDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes (cid TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE notebooks (cid TEXT PRIMARY KEY, name TEXT, pcid TEXT, json TEXT)");
        db.execSQL("CREATE TABLE images (path TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE tasks (type TEXT, cid TEXT, PRIMARY KEY (type, cid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the note (a new one gets its cid). Unless it is the unfinished new note (status 5),
     * the next sync sends it to the server.
     */
    public void save(Note note) {
        if (TextUtils.isEmpty(note.getCid())) {
            note.setCid(UUID.randomUUID().toString().replace("-", ""));
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("cid", note.getCid());
            row.put("json", JsonHelper.getInstance().toJson(note));
            db.insertWithOnConflict("notes", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            if (note.getEditStatus() != 5) {
                ContentValues task = new ContentValues();
                task.put("type", TASK_COMMIT);
                task.put("cid", note.getCid());
                db.insertWithOnConflict("tasks", null, task, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Note getNote(String cid) {
        List<Note> notes = query("cid = ?", new String[]{cid == null ? "" : cid});
        return notes.isEmpty() ? null : notes.get(0);
    }

    public List<Note> getNotesByStatus(int status) {
        List<Note> notes = query(null, null);
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (notes.get(i).getEditStatus() != status) {
                notes.remove(i);
            }
        }
        return notes;
    }

    /** The notes of a notebook (an empty or null cid: those at the root), drafts left out. */
    public List<Note> getNotes(String notebookCid) {
        List<Note> notes = query(null, null);
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note note = notes.get(i);
            if (note.getEditStatus() == 5 || !TextUtils.equals(TextUtils.isEmpty(notebookCid) ? "" : notebookCid,
                    TextUtils.isEmpty(note.getNotebookCid()) ? "" : note.getNotebookCid())) {
                notes.remove(i);
            }
        }
        return notes;
    }

    private List<Note> query(String where, String[] args) {
        List<Note> notes = new ArrayList<Note>();
        Cursor c = getReadableDatabase().query("notes", new String[]{"json"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                notes.add(JsonHelper.getInstance().fromJson(c.getString(0), Note.class));
            }
        } finally {
            c.close();
        }
        return notes;
    }

    /**
     * Deletes the note here, and has the next sync delete it on the server. A note never stored
     * (no cid) has nothing to delete; the unfinished new note (status 5) was never sent.
     */
    public boolean deleteNote(Note note) {
        if (TextUtils.isEmpty(note.getCid())) {
            return true;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("notes", "cid = ?", new String[]{note.getCid()});
            db.delete("tasks", "type = ? AND cid = ?", new String[]{TASK_COMMIT, note.getCid()});
            if (note.getEditStatus() != 5) {
                ContentValues task = new ContentValues();
                task.put("type", TASK_DELETE);
                task.put("cid", note.getCid());
                db.insertWithOnConflict("tasks", null, task, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
