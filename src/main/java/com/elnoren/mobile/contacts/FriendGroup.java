package com.elnoren.mobile.contacts;

import java.util.List;

/**
 * A group of friends: id ("" for all friends), name and its members.
 */
public class FriendGroup {
    private String id;
    private String name;
    private List<FriendId> users;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FriendId> getUsers() {
        return users;
    }
}
