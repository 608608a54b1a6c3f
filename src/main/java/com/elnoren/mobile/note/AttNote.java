/*
 * Plain holder for a note shown as an attachment. Callers fill every field through the setters,
 * but only the title, text and picture list can be read back here. No field is checked, so null or
 * empty values are kept as given.
 */
package com.elnoren.mobile.note;

import java.util.ArrayList;

/**
 * A note attached to something shared: its link, author, title, the start of its text and up to
 * nine pictures.
 */
public class AttNote {
    private String shareUrl;
    private String creatorId;
    private String creatorName;
    private long createTime;
    private String creatorAvatar;
    private String cid;
    private String title;
    private String contentTxt;
    /**
     * setImages keeps the caller's list object itself rather than a copy, so later changes the
     * caller makes to that list show here too.
     */
    private ArrayList<String> images;

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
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

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
