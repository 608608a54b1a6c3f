package com.elnoren.mobile.resource;

/**
 * A unit the user may take as home: its name, code (dwcode), home page and scope (size).
 */
public class InviteUnit {
    private String displayname;
    private String weburl;
    private String dwcode;
    private int size;

    public String getDisplayname() {
        return displayname;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getDwcode() {
        return dwcode;
    }
}
