package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteInfo;

/**
 * Posted (EventBus) when the user wrote a new note (newNote) or changed one.
 */
public class NewNoteEvent {
    private final NoteInfo noteInfo;
    private final boolean newNote;

    public NewNoteEvent(NoteInfo noteInfo, boolean newNote) {
        this.noteInfo = noteInfo;
        this.newNote = newNote;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public boolean isNewNote() {
        return newNote;
    }
}
