/*
 * A holder that only takes values: each setter stores its argument as given, with no check or
 * range. Nothing here reads the fields back, so counts left unset stay zero and the key stays
 * null.
 */
package com.elnoren.mobile.resource.flower;

/**
 * The counts of one resource (by key): praises, reads, subscribers and topics.
 */
public class SubFlowerData {
    private String key;
    private int praiseCount;
    private int readCount;
    private int subCount;
    private int topicCount;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}
