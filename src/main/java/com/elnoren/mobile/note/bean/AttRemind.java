/*
 * Holds a reminder attached to a note: the id of the stored reminder, its times and text, and the
 * unsaved RemindBean. remindBean is transient, so serialisers that honour that modifier skip it,
 * and only the id and the strings travel with the note.
 */
package com.elnoren.mobile.note.bean;

import com.elnoren.reminder.bean.RemindBean;

/**
 * A reminder attached to a note. remindId is 0 until the reminder is stored on the device; until
 * then remindBean holds it.
 */
public class AttRemind {
    /**
     * Zero is the default for a new instance, the value that marks the reminder as not yet stored.
     */
    private long remindId;
    private transient RemindBean remindBean;
    private String creatTime;
    private String happenTime;
    private String remindContent;
    private String remindTime;

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public RemindBean getRemindBean() {
        return remindBean;
    }

    public void setRemindBean(RemindBean remindBean) {
        this.remindBean = remindBean;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
