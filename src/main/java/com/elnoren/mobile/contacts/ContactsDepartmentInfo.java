package com.elnoren.mobile.contacts;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A department of the contacts, or one of the user's person groups shown as one: id, name, how
 * many persons it holds, and whether the user may delete it. A department of the store also has
 * its parent (pid, "" at the top), its level (1 at the top), whether the user made it (custom 1,
 * a group of the user's own contacts, else one of the organization) and who made it.
 */
public class ContactsDepartmentInfo extends JsonParcelable {
    private String id;
    private String name;
    private int usercount;
    private boolean canDel;
    private String pid;
    private int level;
    private int custom;
    private int creatorid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getPid() {
        return pid;
    }

    public int getLevel() {
        return level;
    }

    public int getCustom() {
        return custom;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>(ContactsDepartmentInfo.class);
}
