package com.elnoren.mobile.note.event;

/**
 * Posted (EventBus) when a note was deleted.
 */
public class NoteDeletedEvent {
    private final String cid;

    public NoteDeletedEvent(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    /** The blocked-persons list also follows this event; a deleted note names no person (null). */
    public String getUid() {
        return null;
    }

    public String getPuid() {
        return null;
    }
}
