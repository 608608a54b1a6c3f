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
}
