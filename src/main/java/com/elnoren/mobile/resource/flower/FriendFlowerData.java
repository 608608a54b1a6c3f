package com.elnoren.mobile.resource.flower;

/**
 * A person's usage counts (count: flowers received, page views, reading time...), by uid and puid.
 */
public class FriendFlowerData {
    private String uid;
    private String puid;
    private UserFlowerData count;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public UserFlowerData getCount() {
        return count;
    }
}
