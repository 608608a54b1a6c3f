package com.elnoren.mobile.resource.flower;

/**
 * How many flowers a person got.
 */
public class FriendFlowerData {
    private String uid;
    private String puid;
    private int count;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public int getCount() {
        return count;
    }
}
