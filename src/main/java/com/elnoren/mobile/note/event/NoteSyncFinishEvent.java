package com.elnoren.mobile.note.event;

/**
 * Posted (EventBus) when a sync of the notes kept on the device ended; data names the notes it
 * sent, "" when there were none.
 */
public class NoteSyncFinishEvent {
    private final boolean success;
    private final String data;

    public NoteSyncFinishEvent(boolean success, String data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
