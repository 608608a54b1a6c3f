package com.elnoren.mobile.group;

/**
 * The last reply to a topic: who wrote it.
 */
public class LastReply {
    private int uid;
    private String name;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
