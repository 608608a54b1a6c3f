package com.elnoren.mobile.note;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A note: its id (cid), title and rich content (HTML, read with ContentItems).
 */
public class Note extends JsonParcelable {
    private String cid;
    private String title;
    private String content;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>(Note.class);
}
