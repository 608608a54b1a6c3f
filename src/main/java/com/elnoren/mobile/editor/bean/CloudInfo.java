package com.elnoren.mobile.editor.bean;

/**
 * A cloud-disk file as the editor page inserts it.
 */
public class CloudInfo {
    public String name;
    public long size;
    public String objectid;
}
