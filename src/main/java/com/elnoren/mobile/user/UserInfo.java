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
}
