package com.elnoren.mobile.group;

/**
 * The activity part of an attachment: atype is its kind (37: a group chat).
 */
public class AttMission {
    private int atype;

    public void setAtype(int atype) {
        this.atype = atype;
    }
}
