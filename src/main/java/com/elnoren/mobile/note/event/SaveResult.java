package com.elnoren.mobile.note.event;

/**
 * Posted when a note's save has been sent to the server: the note's cid, whether the server took
 * it, and its message when it did not.
 */
public class SaveResult {
    private final String cid;
    private final boolean success;
    private final String message;

    public SaveResult(String cid, boolean success, String message) {
        this.cid = cid;
        this.success = success;
        this.message = message;
    }

    public String getCid() {
        return cid;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
