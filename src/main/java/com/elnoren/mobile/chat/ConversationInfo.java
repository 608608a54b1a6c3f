/*
 * Holds one row of the message list: its identity and type, what it shows (title, content, time,
 * unread count, picture, icon), its pin position and two tag slots. The class is Parcelable so a
 * row can travel in a Bundle or Intent: writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back in that same order into a fresh object, including the nested tagObj and
 * ChatCourseInfo.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the message list. type: 1 single chat, 2 group chat, 3 notices, 11 course chat,
 * 13 contacts, 21 folder, ... top is the pinned order, -1 when not pinned. tagObj carries the
 * folder (ConversationFolderManager.FolderCache, or the ConversationFolder the row sits in),
 * tagObj2 the message species.
 */
public class ConversationInfo implements Parcelable {
    private String id;
    private int type;
    private String title;
    private String content;
    private long time;
    private int unReadCount;
    /**
     * -1 means not pinned; a pinned row holds its index in the saved pin order, so 0 is the first
     * pinned row.
     */
    private int top = -1;
    private int imageResource;
    private Parcelable tagObj;
    private Object tagObj2;
    private ChatCourseInfo chatCourseInfo;
    private String pic;

    public ConversationInfo() {
    }

    /** The picture of the row (a course's cover), when it has one. */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /** Message species have their own numbering; the rows that stand for one carry the same number. */
    public static int convertToMessageSpeciesType(int conversationType) {
        // The species number equals the conversation type, so the value passes through unchanged,
        // e.g. 3 stays 3.
        return conversationType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResourse(int imageResource) {
        this.imageResource = imageResource;
    }

    public Parcelable getTagObj() {
        return tagObj;
    }

    public void setTagObj(Parcelable tagObj) {
        this.tagObj = tagObj;
    }

    public Object getTagObj2() {
        return tagObj2;
    }

    public ChatCourseInfo getChatCourseInfo() {
        return chatCourseInfo;
    }

    public void setChatCourseInfo(ChatCourseInfo chatCourseInfo) {
        this.chatCourseInfo = chatCourseInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: createFromParcel must read the same
        // types in the same order, so a field added here has to be added there at the same place.
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeInt(unReadCount);
        dest.writeInt(top);
        dest.writeInt(imageResource);
        // Nested Parcelables are written together with their class name, so tagObj can hold either
        // a FolderCache or a ConversationFolder, and either may be null.
        dest.writeParcelable(tagObj, flags);
        dest.writeParcelable(chatCourseInfo, flags);
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            ConversationInfo info = new ConversationInfo();
            info.id = in.readString();
            info.type = in.readInt();
            info.title = in.readString();
            info.content = in.readString();
            info.time = in.readLong();
            info.unReadCount = in.readInt();
            info.top = in.readInt();
            info.imageResource = in.readInt();
            // ConversationInfo's class loader is passed so that the nested class named in the
            // parcel can be found when reading.
            info.tagObj = in.readParcelable(ConversationInfo.class.getClassLoader());
            info.chatCourseInfo = in.readParcelable(ConversationInfo.class.getClassLoader());
            return info;
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            // newArray only makes the empty array that the parcel framework fills.
            return new ConversationInfo[size];
        }
    };
}
