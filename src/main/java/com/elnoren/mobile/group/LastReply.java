package com.elnoren.mobile.group;

/**
 * The last reply to a topic or note: which reply it is and who wrote it.
 */
public class LastReply {
    private int uid;
    private String name;
    private int replyId;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getReplyId() {
        return replyId;
    }
}
