package com.elnoren.mobile.group;

/**
 * Posted on the EventBus when the user joined a group: id names what asked them to join (the
 * validation message), status 1 means joined.
 */
public class GroupJoinEvent {
    private final String id;
    private final int status;

    public GroupJoinEvent(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
