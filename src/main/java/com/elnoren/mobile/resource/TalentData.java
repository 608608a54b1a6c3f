package com.elnoren.mobile.resource;

/**
 * A person of the unit recommended for their resources.
 */
public class TalentData {
    private String uid;
    private String puid;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }
}
