/*
 * Extends Note with what the feed shows about a note: its author, pictures, notebook name, last
 * reply, counts and the user's praise state. convertFromNote builds one from a plain Note through
 * a JSON round trip, so the shared Note fields carry over and the feed-only fields keep their
 * defaults (null, 0 or false). Because Note.clone copies through JSON using getClass, cloning a
 * NoteInfo yields a NoteInfo.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

import com.fanzhou.common.JsonHelper;

import java.util.List;

/**
 * A note as the dynamics feed shows it: its author, notebook, pictures, who may read it
 * (openedState 0 private, 1 public, 2 shared with some), its counts and the user's praise
 * (isPraise 1; praiseing while a praise is being sent).
 */
public class NoteInfo extends Note {
    private String shareUrl;
    private String createrId;
    private String createrPuid;
    private String createrName;
    private String createrPic;
    private long updateTime;
    /**
     * imgs has no initial value, so it stays null until it is set or filled from data, and callers
     * must allow for that before iterating.
     */
    private List<NoteImage> imgs;
    private String notebookName;
    private LastReply lastReply;
    private int praise_count;
    private int readPersonCount;
    private int reply_count;
    private int isPraise;
    /**
     * praiseing is marked transient, so serialisers that honour that modifier leave it out, and a
     * copy made that way starts with false.
     */
    private transient boolean praiseing;
    private FriendFlowerData flowerData;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /** The note's fields as a NoteInfo (without author or counts). */
    public static NoteInfo convertFromNote(Note note) {
        // The note is serialised and read back as a NoteInfo, which gives a new object, so later
        // changes to either one do not affect the other. Only fields whose JSON names match carry
        // over.
        return JsonHelper.getInstance().fromJson(JsonHelper.getInstance().toJson(note), NoteInfo.class);
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterPic(String createrPic) {
        this.createrPic = createrPic;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreaterPic() {
        return createrPic;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<NoteImage> imgs) {
        this.imgs = imgs;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isPraiseing() {
        return praiseing;
    }

    public void setPraiseing(boolean praiseing) {
        this.praiseing = praiseing;
    }

    public FriendFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(FriendFlowerData flowerData) {
        this.flowerData = flowerData;
    }

    /**
     * This CREATOR hides the one in Note, so parcels for this class come back as NoteInfo rather
     * than Note.
     */
    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>(NoteInfo.class);
}
