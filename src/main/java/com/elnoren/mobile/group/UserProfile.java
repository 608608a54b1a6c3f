package com.elnoren.mobile.group;

import java.io.Serializable;
import java.util.List;

/**
 * A person's profile as the server answers it: ids, picture, nickname and name, e-mail and phone,
 * sex (0 female, 1 male), sign_rname (above 0: a verified real name), sign_ban (1: banned from
 * speaking), unit (fid), department and rights; groups are the viewer's person groups that hold
 * the person.
 */
public class UserProfile implements Serializable {
    private String uid;
    private String puid;
    private String pic;
    private String nick;
    private String name;
    private String email;
    private String phone;
    private int sex;
    private int sign_rname;
    private int sign_ban;
    private String fid;
    private String dept;
    private String rights;
    private List<ProfileGroup> groups;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPic() {
        return pic;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public int getSign_rname() {
        return sign_rname;
    }

    public int getSign_ban() {
        return sign_ban;
    }

    public void setSign_ban(int sign_ban) {
        this.sign_ban = sign_ban;
    }

    public String getFid() {
        return fid;
    }

    public String getDept() {
        return dept;
    }

    public String getRights() {
        return rights;
    }

    public List<ProfileGroup> getGroups() {
        return groups;
    }

    /** A person group, as the profile names it: {id, name}. */
    public static class ProfileGroup implements Serializable {
        private int id;
        private String name;
    }
}
