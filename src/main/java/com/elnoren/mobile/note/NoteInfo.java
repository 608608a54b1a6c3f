package com.elnoren.mobile.note;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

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
    private List<NoteImage> imgs;
    private int openedState;
    private String notebookCid;
    private String notebookName;
    private LastReply lastReply;
    private int praise_count;
    private int readPersonCount;
    private int reply_count;
    private int isPraise;
    private transient boolean praiseing;
    private List<Attachment> attachment;
    private FriendFlowerData flowerData;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public String getNotebookCid() {
        return notebookCid;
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

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public FriendFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(FriendFlowerData flowerData) {
        this.flowerData = flowerData;
    }

    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>(NoteInfo.class);
}
