package com.elnoren.mobile.group;

/**
 * A member of a group as the member list answers it: uid, puid, name, avatar (pic) and unit.
 */
public class GroupMember {
    private String uid;
    private String puid;
    private String name;
    private String pic;
    private String schoolname;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getSchoolname() {
        return schoolname;
    }
}
