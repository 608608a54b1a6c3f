package com.elnoren.mobile.chat.bean;

/**
 * A group chat the user is in: its id, name and member count.
 */
public class GroupItem {
    private final String id;
    private final String name;
    private final int memberCount;

    public GroupItem(String id, String name, int memberCount) {
        this.id = id;
        this.name = name;
        this.memberCount = memberCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
