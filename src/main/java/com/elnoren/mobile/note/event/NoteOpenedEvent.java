package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteInfo;

/**
 * Posted (EventBus) when a note was read: with its counts as they are now, or asking the lists to
 * load it again (queryData).
 */
public class NoteOpenedEvent {
    private final NoteInfo noteInfo;
    private final boolean queryData;

    public NoteOpenedEvent(NoteInfo noteInfo, boolean queryData) {
        this.noteInfo = noteInfo;
        this.queryData = queryData;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public boolean isQueryData() {
        return queryData;
    }
}
