package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.note.Note;

/**
 * The notes kept on the device (SQLite "notes.db"): notes (JSON by cid), notebooks, and the tasks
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
        db.execSQL("CREATE TABLE notebooks (cid TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE tasks (type TEXT, cid TEXT, PRIMARY KEY (type, cid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes the note here, and has the next sync delete it on the server. */
    public boolean deleteNote(Note note) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("notes", "cid = ?", new String[]{note.getCid()});
            ContentValues task = new ContentValues();
            task.put("type", TASK_DELETE);
            task.put("cid", note.getCid());
            db.insertWithOnConflict("tasks", null, task, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
