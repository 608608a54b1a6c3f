/*
 * Holds one group topic as the topic list answers it. Only the read count, reply count, new-reply
 * count, praise count, isPraise and mark have setters, so those are the values that can change on
 * an existing object; the id, author, title, content, time, last reply and attachments keep the
 * values they were filled with. TestTopicAdapter reads most of these fields to draw a row and
 * picks the row kind from attachment. Topic4Newest extends it and is written to a Parcel as its
 * JSON text.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * A topic of a group as the topic list answers it for the signed-in user: newReplyCount replies
 * came since they last read it, mark is 1 when they marked it, isPraise 1 when they praised it.
 */
public class Topic {
    private int id;
    private int circleId;
    private int createrId;
    private String createrName;
    private String title;
    private String content;
    private int readPersonCount;
    private int replyCount;
    private int newReplyCount;
    private int praise_count;
    private int isPraise;
    private int mark;
    /**
     * Passed to TimeFormatUtils.formatTime as the time shown on the topic row.
     */
    private long insertTime;
    /**
     * When null, TestTopicAdapter hides the last-reply line.
     */
    private LastReply lastReply;
    /**
     * When null or empty, TestTopicAdapter draws a plain topic row; otherwise the row also shows
     * these attachments.
     */
    private List<Attachment> attachment;

    public int getId() {
        return id;
    }

    public int getCircleId() {
        return circleId;
    }

    public int getCreaterId() {
        return createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    /** 1 when the user praised it. */
    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }

    public void setNewReplyCount(int newReplyCount) {
        this.newReplyCount = newReplyCount;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }
}
