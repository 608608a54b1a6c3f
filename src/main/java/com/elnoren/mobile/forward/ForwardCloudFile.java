package com.elnoren.mobile.forward;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A file of the user's cloud disk, as attached or forwarded: its name, folder, size, address and
 * owner.
 */
public class ForwardCloudFile extends JsonParcelable {
    private String name;
    private String path;
    private long size;
    private String url;
    private String uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    /** The cloud store knows a file by its address. */
    public String getObjectId() {
        return url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static final Creator<ForwardCloudFile> CREATOR = new Creator<ForwardCloudFile>(ForwardCloudFile.class);
}
