package com.elnoren.mobile.group;

/**
 * A group with messages the user has not read yet (kept by GroupUnreadMessageDao).
 */
public class GroupUnreadMessage {
    private String groupId;
    private String groupName;
    private long lastUpdateTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
