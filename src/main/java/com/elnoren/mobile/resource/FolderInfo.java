package com.elnoren.mobile.resource;

/**
 * A resource folder: cfid is its id (-1 for a group's root), copyRight the highest app level
 * it shows, shareType who it is shared with.
 */
public class FolderInfo {
    private int cfid;
    private String folderName;
    private int copyRight;
    private int shareType;

    public int getCfid() {
        return cfid;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getCopyRight() {
        return copyRight;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
