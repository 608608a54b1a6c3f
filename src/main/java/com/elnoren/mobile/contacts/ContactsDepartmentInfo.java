package com.elnoren.mobile.contacts;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A department of the contacts, or one of the user's person groups shown as one: id, name, how
 * many persons it holds, and whether the user may delete it.
 */
public class ContactsDepartmentInfo extends JsonParcelable {
    private String id;
    private String name;
    private int usercount;
    private boolean canDel;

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

    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>(ContactsDepartmentInfo.class);
}
