/*
 * Starts ShareNoteListActivity with the notebook's cid under "noteBookCid", so that screen lists
 * the notes of that notebook.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the notes of a notebook.
 */
public class NoteBookLauncher {

    public static void open(Context context, String cid) {
        context.startActivity(new Intent(context, ShareNoteListActivity.class).putExtra("noteBookCid", cid));
    }
}
