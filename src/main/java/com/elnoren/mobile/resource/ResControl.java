/*
 * Holds one resource kind's name, availability, sign-in and extra settings. Each setter only
 * stores its value, with no checks or conversion, so the ints and strings keep whatever range and
 * form the caller gives them. Nothing in this class reads the fields back.
 */
package com.elnoren.mobile.resource;

/**
 * How a kind of resource (cataid) may be used: whether it is available and needs a sign-in.
 */
public class ResControl {
    private String accountKey;
    private int available;
    private String cataName;
    private String cataid;
    private int loginId;
    private String loginUrl;
    private int needLogin;
    private String otherConfig;
    private String usable;

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }
}
