package com.elnoren.mobile.contacts;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A person of the contacts: uid, puid, name, nickname and avatar. manager is the role in a group
 * (5 owner, 0 member); type tags how a list shows the person (11: found by a server search). Two
 * persons are equal when their uids are.
 */
public class ContactPersonInfo extends JsonParcelable {
    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String avatar;
    private int manager;
    private int type;
    private int topsign;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 1 when the user follows the person specially. */
    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactPersonInfo && uid != null && uid.equals(((ContactPersonInfo) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>(ContactPersonInfo.class);
}
