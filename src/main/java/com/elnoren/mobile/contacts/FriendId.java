package com.elnoren.mobile.contacts;

/**
 * A member of a friend group, by uid.
 */
public class FriendId {
    private String uid;

    public String getUid() {
        return uid;
    }
}
