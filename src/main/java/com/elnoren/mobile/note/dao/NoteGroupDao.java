/*
 * Keeps each user's list of note groups as one JSON string in the "note_groups" preferences, under
 * the uid as key. Reads parse it back. The single instance is rebuilt when the application context
 * differs.
 */
package com.elnoren.mobile.note.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.note.NoteGroup;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The note groups (feed choices) last loaded, kept in preferences so the feed's selector shows
 * them before the server answers.
 */
public class NoteGroupDao {
    private static NoteGroupDao instance;
    private final Context context;
    private final SharedPreferences prefs;

    private NoteGroupDao(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("note_groups", Context.MODE_PRIVATE);
    }

    public static synchronized NoteGroupDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NoteGroupDao(context.getApplicationContext());
        }
        return instance;
    }

    public List<NoteGroup> getNoteGroups(String uid) {
        // A uid with nothing stored reads "[]", which gives an empty list.
        List<NoteGroup> groups = JsonHelper.getInstance().fromJson(prefs.getString(uid, "[]"),
                new TypeToken<List<NoteGroup>>() { }.getType());
        // Guards against the parser returning null, so callers always get a list.
        return groups == null ? new ArrayList<NoteGroup>() : groups;
    }

    public void saveNoteGroups(String uid, List<NoteGroup> groups) {
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // getNoteGroups right after already sees the new list.
        prefs.edit().putString(uid, JsonHelper.getInstance().toJson(groups)).apply();
    }
}
