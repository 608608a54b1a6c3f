/*
 * Carries a group's details between screens as a Parcelable, and is nested in SourceData when a
 * group is forwarded. The Parcel constructor reads the 22 values in exactly the order
 * writeToParcel writes them, with GroupAuth and GroupImage nested as their own Parcelables. A
 * field added to one side and not the other, or moved, shifts every value after it. Fields keep
 * what JSON or the setters gave them; no method derives one field from another.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (circle) as the group detail answers it, seen by the signed-in user: status_join is 1
 * for a member, isCheck 1 when joining needs the owner's approval, showPic 1 when the cover
 * (the first of introduceImgList) shows on the group's home page.
 */
public class Group implements Parcelable {
    private String id;
    private String bbsid;
    private String name;
    private GroupAuth groupAuth;
    private GroupImage logo_img;
    /**
     * Unlike introduceImgList, this starts null until it is set.
     */
    private List<String> photoList;
    private int status_join;
    private int isFolder;
    private int check;
    private int isCheck;
    private int showPic;
    /**
     * Starts empty, so a Group made with the no-arg constructor, or parsed from JSON without this
     * key, has a list. The Parcel constructor replaces it with whatever was written, which is null
     * if setIntroduceImgList(null) was called before parceling.
     */
    private List<String> introduceImgList = new ArrayList<>();
    private int mem_count;
    private int topic_Count;
    private String rankUrl;
    private String groupChatId;
    private long lastUpdateTime;
    private int topicIndex;
    private int hasRecs;
    private int chatRoomId;
    private String logo;
    private int groupUnReadMsgCount;

    public Group() {
    }

    /**
     * Each read must match the type and position of its write: readString for writeString, readInt
     * for writeInt, and readLong for the one long, lastUpdateTime.
     */
    protected Group(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        name = in.readString();
        // readParcelable needs GroupAuth's class loader to find its CREATOR; a null written by
        // writeParcelable comes back as null.
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        logo_img = in.readParcelable(GroupImage.class.getClassLoader());
        // createStringArrayList reads what writeStringList wrote, keeping the order and giving
        // null for a null list.
        photoList = in.createStringArrayList();
        status_join = in.readInt();
        isFolder = in.readInt();
        check = in.readInt();
        isCheck = in.readInt();
        showPic = in.readInt();
        introduceImgList = in.createStringArrayList();
        mem_count = in.readInt();
        topic_Count = in.readInt();
        rankUrl = in.readString();
        groupChatId = in.readString();
        // Read as a long; reading it as an int would leave four bytes that every later read would
        // misinterpret.
        lastUpdateTime = in.readLong();
        topicIndex = in.readInt();
        hasRecs = in.readInt();
        chatRoomId = in.readInt();
        logo = in.readString();
        groupUnReadMsgCount = in.readInt();
    }

    /**
     * flags is passed on to the nested GroupAuth and GroupImage writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeString(name);
        dest.writeParcelable(groupAuth, flags);
        dest.writeParcelable(logo_img, flags);
        dest.writeStringList(photoList);
        dest.writeInt(status_join);
        dest.writeInt(isFolder);
        dest.writeInt(check);
        dest.writeInt(isCheck);
        dest.writeInt(showPic);
        dest.writeStringList(introduceImgList);
        dest.writeInt(mem_count);
        dest.writeInt(topic_Count);
        dest.writeString(rankUrl);
        dest.writeString(groupChatId);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(topicIndex);
        dest.writeInt(hasRecs);
        dest.writeInt(chatRoomId);
        dest.writeString(logo);
        dest.writeInt(groupUnReadMsgCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator by the field name CREATOR; SourceData reaches it through
     * readParcelable with Group's class loader.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(GroupImage logo_img) {
        this.logo_img = logo_img;
    }

    /**
     * Returns the list itself, so changes the caller makes show up in this group.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public int getStatus_join() {
        return status_join;
    }

    public void setStatus_join(int status_join) {
        this.status_join = status_join;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getShowPic() {
        return showPic;
    }

    public void setShowPic(int showPic) {
        this.showPic = showPic;
    }

    public List<String> getIntroduceImgList() {
        return introduceImgList;
    }

    public void setIntroduceImgList(List<String> introduceImgList) {
        this.introduceImgList = introduceImgList;
    }

    public int getMem_count() {
        return mem_count;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public int getTopic_Count() {
        return topic_Count;
    }

    public void setTopic_Count(int topic_Count) {
        this.topic_Count = topic_Count;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getHasRecs() {
        return hasRecs;
    }

    public void setHasRecs(int hasRecs) {
        this.hasRecs = hasRecs;
    }

    /**
     * chatRoomId is an int, unlike the string groupChatId; each keeps its own slot in the parcel.
     */
    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /**
     * logo is a plain string, separate from the GroupImage in logo_img.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /** How many messages of the group the user has not read. */
    public int getGroupUnReadMsgCount() {
        return groupUnReadMsgCount;
    }
}
