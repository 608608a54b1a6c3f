package com.elnoren.mobile.group;

/**
 * A reply someone wrote to one of the user's notes.
 */
public class ReplyMe {
    private int replyId;
    private String uid;
    private String content;
}
