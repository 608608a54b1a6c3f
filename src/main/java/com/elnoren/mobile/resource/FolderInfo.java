package com.elnoren.mobile.resource;

/**
 * A resource folder: cfid is its id (-1 for a group's root), copyRight the highest app level
 * it shows.
 */
public class FolderInfo {
    private int cfid;
    private String folderName;
    private int copyRight;

    public int getCfid() {
        return cfid;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getCopyRight() {
        return copyRight;
    }
}
