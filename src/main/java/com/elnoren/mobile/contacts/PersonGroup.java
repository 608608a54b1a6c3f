package com.elnoren.mobile.contacts;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A group the user made of some of their contacts (a friend group): id, name and member count.
 */
public class PersonGroup extends JsonParcelable {
    private int id;
    private String name;
    private int cnt;

    public PersonGroup(int id, String name, int cnt) {
        this.id = id;
        this.name = name;
        this.cnt = cnt;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCnt() {
        return cnt;
    }

    public static final Creator<PersonGroup> CREATOR = new Creator<PersonGroup>(PersonGroup.class);
}
