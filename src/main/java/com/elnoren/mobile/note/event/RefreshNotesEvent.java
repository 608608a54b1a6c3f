package com.elnoren.mobile.note.event;

/**
 * Posted (EventBus) when the lists of notes are to be loaded again (a note was published).
 */
public class RefreshNotesEvent {
}
