package com.elnoren.mobile.note;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A choice of whose notes the dynamics feed shows: id 1 friends, 10 the user's unit, 21 the
 * user's own, 3 a friend group (the person group groupId).
 */
public class NoteGroup extends JsonParcelable {
    private int id;
    private String groupId = "";
    private String name;

    public NoteGroup() {
    }

    public NoteGroup(int id, String groupId, String name) {
        this.id = id;
        this.groupId = groupId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public static final Creator<NoteGroup> CREATOR = new Creator<NoteGroup>(NoteGroup.class);
}
