/*
 * Replacement for the maker's shared library (com.fanzhou): an image picked from the device.
 */
package com.fanzhou.common;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private String imagePath;
    private long tokenTime;
    private boolean uploadOriginal;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** When the picture was taken (ms). */
    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public boolean isUploadOriginal() {
        return uploadOriginal;
    }
}
