package com.elnoren.mobile.note.event;

import android.content.Context;

/**
 * Posted when a row is opened from the message list's search.
 */
public class ShowNoteEvent {
    private final Context context;

    public ShowNoteEvent(Context context) {
        this.context = context;
    }
}
