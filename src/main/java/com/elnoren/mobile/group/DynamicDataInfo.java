package com.elnoren.mobile.group;

import com.elnoren.mobile.note.NoteInfo;

/**
 * A row of the dynamics feed: a topic (type 1, with its group in circle) or a note (type 2).
 * createId is its author's uid; isRecom is 1 when the server recommends it.
 */
public class DynamicDataInfo {
    private int type;
    private int isRecom;
    private String createId;
    private Topic4Newest topic;
    private Group4Newest circle;
    private NoteInfo note;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRecom() {
        return isRecom;
    }

    public String getCreateId() {
        return createId;
    }

    public Topic4Newest getTopic() {
        return topic;
    }

    public void setTopic(Topic4Newest topic) {
        this.topic = topic;
    }

    public Group4Newest getCircle() {
        return circle;
    }

    public NoteInfo getNote() {
        return note;
    }

    public void setNote(NoteInfo note) {
        this.note = note;
    }
}
