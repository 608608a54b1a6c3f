package com.elnoren.mobile.contacts;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A group the user made of some of their contacts (a friend group): id, name and member count.
 */
public class PersonGroup extends JsonParcelable {
    private int id;
    private String name;
    private int cnt;

    public PersonGroup() {
    }

    public PersonGroup(int id, String name, int cnt) {
        this.id = id;
        this.name = name;
        this.cnt = cnt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public static final Creator<PersonGroup> CREATOR = new Creator<PersonGroup>(PersonGroup.class);
}
