/*
 * Holds the signed-in user's ten permission flags for one group, and travels inside a Group parcel
 * as its groupAuth. The Parcel constructor reads the ten ints in the order writeToParcel writes
 * them, so a flag that is added, removed or moved must change in both methods at the same spot. A
 * new GroupAuth() has every flag at 0, so nothing is allowed until a flag is set.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the signed-in user may do in a group; each flag is 1 when allowed.
 */
public class GroupAuth implements Parcelable {
    private int addMem;
    private int groupChat;
    private int sendNotice;
    private int addData;
    private int addTopicFolder;
    private int showActivityManage;
    private int showRank;
    private int showForward;
    private int modifyShowPic;
    /** 1 when the user may quit the group. */
    private int quit;

    public GroupAuth() {
    }

    /**
     * Mirrors writeToParcel: ten readInt calls in field order, ending with quit.
     */
    protected GroupAuth(Parcel in) {
        addMem = in.readInt();
        groupChat = in.readInt();
        sendNotice = in.readInt();
        addData = in.readInt();
        addTopicFolder = in.readInt();
        showActivityManage = in.readInt();
        showRank = in.readInt();
        showForward = in.readInt();
        modifyShowPic = in.readInt();
        quit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flags in declaration order; the flags argument is not needed, since every
        // value is a plain int.
        dest.writeInt(addMem);
        dest.writeInt(groupChat);
        dest.writeInt(sendNotice);
        dest.writeInt(addData);
        dest.writeInt(addTopicFolder);
        dest.writeInt(showActivityManage);
        dest.writeInt(showRank);
        dest.writeInt(showForward);
        dest.writeInt(modifyShowPic);
        dest.writeInt(quit);
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Group's constructor reaches this creator through readParcelable with GroupAuth's class
     * loader.
     */
    public static final Creator<GroupAuth> CREATOR = new Creator<GroupAuth>() {
        @Override
        public GroupAuth createFromParcel(Parcel in) {
            return new GroupAuth(in);
        }

        @Override
        public GroupAuth[] newArray(int size) {
            return new GroupAuth[size];
        }
    };

    /**
     * Each getter returns the raw int as received, with no mapping to a boolean.
     */
    public int getAddMem() {
        return addMem;
    }

    public void setAddMem(int addMem) {
        this.addMem = addMem;
    }

    public int getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(int groupChat) {
        this.groupChat = groupChat;
    }

    public int getSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(int sendNotice) {
        this.sendNotice = sendNotice;
    }

    public int getAddData() {
        return addData;
    }

    public void setAddData(int addData) {
        this.addData = addData;
    }

    public int getAddTopicFolder() {
        return addTopicFolder;
    }

    public void setAddTopicFolder(int addTopicFolder) {
        this.addTopicFolder = addTopicFolder;
    }

    public int getShowActivityManage() {
        return showActivityManage;
    }

    public void setShowActivityManage(int showActivityManage) {
        this.showActivityManage = showActivityManage;
    }

    public int getShowRank() {
        return showRank;
    }

    public void setShowRank(int showRank) {
        this.showRank = showRank;
    }

    public int getShowForward() {
        return showForward;
    }

    public void setShowForward(int showForward) {
        this.showForward = showForward;
    }

    public int getModifyShowPic() {
        return modifyShowPic;
    }

    public void setModifyShowPic(int modifyShowPic) {
        this.modifyShowPic = modifyShowPic;
    }

    /**
     * Setting quit changes what writeToParcel sends as the last of the ten ints.
     */
    public void setQuit(int quit) {
        this.quit = quit;
    }
}
