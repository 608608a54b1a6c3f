package com.elnoren.reminder.bean;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A reminder: what (remindContent), when it happens and when to remind, when it was made, its id
 * once stored (RemindHelper), and the note it belongs to (JSON of the note's attachment).
 */
public class RemindBean extends JsonParcelable {
    public String happenTime;
    public String remindContent;
    private String remindTime;
    private String creatTime;
    private long id;
    private String note;

    public String getCreatTime() {
        return creatTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public static final Creator<RemindBean> CREATOR = new Creator<RemindBean>(RemindBean.class);
}
