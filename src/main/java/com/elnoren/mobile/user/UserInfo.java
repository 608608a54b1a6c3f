package com.elnoren.mobile.user;

/**
 * The signed-in account, as the server's sign-in answers it.
 */
public class UserInfo {
    private String id;
    private String puid;
    private String realName;
    private String avatarUrl;
    private String unitId;
    /** The highest app level the user may see. */
    private int copyRight;
    /** 1 when the user must enter an invitation code before going on. */
    private int needInputCode;
    /** 0 female, 1 male. */
    private int sex;
    private String department;
    private String rights;
    private String email;
    private String phone;
    /** 1: a manager of the unit. */
    private int role;
    /** 1 for a verified account. */
    private int type;
    /** What the user may do, by bits (2: see how many persons each department holds). */
    private int userMode;

    public int getType() {
        return type;
    }

    public int getUserMode() {
        return userMode;
    }

    public String getId() {
        return id;
    }

    public String getPuid() {
        return puid;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getCopyRight() {
        return copyRight;
    }

    public int getNeedInputCode() {
        return needInputCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRole() {
        return role;
    }
}
