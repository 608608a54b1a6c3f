package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A reply to a topic: its author, its content (HTML), when it was written and whether it is
 * pinned on top (top 1).
 */
public class TopicReply implements Serializable {
    private int creater_id;
    private String creater_name;
    private String content;
    private long insertTime;
    private int top;

    public int getCreater_id() {
        return creater_id;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public String getContent() {
        return content;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getTop() {
        return top;
    }
}
