/*
 * Holds one notice parsed from server JSON and carries it between screens as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order and types that writeToParcel writes
 * them. Any field added or moved must change both methods together, or every later field shifts.
 * Most fields are read-only after parsing. Setters exist only for the logo, read flag, read count,
 * status and top flag.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice as the signed-in user sees it. send_sign 1: sent by the user, 0: received. status -1:
 * no confirmation asked, 0: confirmation asked, 1: confirmed (or recalled). sourceType 3 is a
 * reward whose content is JSON; 10000 has no sender.
 */
public class NoticeInfo implements Parcelable {
    /**
     * Server id, put into the recall and delete URLs.
     */
    private int id;
    private String title;
    private String content;
    private String createrId;
    private String createrName;
    private String logo;
    private long insertTime;
    /**
     * May be null after JSON parsing; after one parcel round trip it becomes an empty list
     * instead.
     */
    private List<String> imgs;
    private String attachment;
    private int isread;
    private int count_read;
    private int count_all;
    private int send_sign;
    private int status;
    /**
     * 1 means the notice is stuck on top; StickClickListener tests for exactly 1 to choose unstick
     * over stick.
     */
    private int top;
    private int sourceType;

    public NoticeInfo() {
    }

    /**
     * Must mirror writeToParcel field for field; one mismatch in order or type corrupts every
     * field after it.
     */
    protected NoticeInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        createrId = in.readString();
        createrName = in.readString();
        logo = in.readString();
        insertTime = in.readLong();
        // Pairs with writeStringList; since null is never written, this always gets a list back.
        imgs = in.createStringArrayList();
        attachment = in.readString();
        isread = in.readInt();
        count_read = in.readInt();
        count_all = in.readInt();
        send_sign = in.readInt();
        status = in.readInt();
        top = in.readInt();
        sourceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(logo);
        dest.writeLong(insertTime);
        // Writes an empty list in place of null so the reading side never has to handle a missing
        // list.
        dest.writeStringList(imgs == null ? new ArrayList<String>() : imgs);
        dest.writeString(attachment);
        dest.writeInt(isread);
        dest.writeInt(count_read);
        dest.writeInt(count_all);
        dest.writeInt(send_sign);
        dest.writeInt(status);
        dest.writeInt(top);
        dest.writeInt(sourceType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a notice from an Intent extra, as
     * NoticeDetailActivity does with "notice".
     */
    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * Returns the stored list itself, which can be null if the notice came straight from JSON.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public String getAttachment() {
        return attachment;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getCount_read() {
        return count_read;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    public int getCount_all() {
        return count_all;
    }

    public int getSend_sign() {
        return send_sign;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Recall handling calls this with the status from the server, and the list redraws from the
     * changed object.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSourceType() {
        return sourceType;
    }
}
