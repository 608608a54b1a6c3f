package com.elnoren.mobile.app;

/**
 * An app offered as a resource: level is the copyright level a folder must allow to show it.
 */
public class AppInfo {
    private String name;
    private int level;
    private String appId;
    /** Where the app's installer is downloaded from, if it is one. */
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getAppId() {
        return appId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
