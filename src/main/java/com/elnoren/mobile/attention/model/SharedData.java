package com.elnoren.mobile.attention.model;

import com.elnoren.mobile.resource.Resource;

/**
 * A resource another user (uid, uname) shared; type is its cataid as a number.
 */
public class SharedData {
    private long uid;
    private String uname;
    private int type;
    private Resource resource;

    public long getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public int getType() {
        return type;
    }

    public Resource getResource() {
        return resource;
    }
}
