package com.elnoren.mobile.chat.bean;

import java.util.ArrayList;

/**
 * A group chat shared as an attachment: its id, name and member pictures.
 */
public class AttChatGroup {
    private String groupId;
    private String groupName;
    private ArrayList<String> listPic;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setListPic(ArrayList<String> listPic) {
        this.listPic = listPic;
    }
}
