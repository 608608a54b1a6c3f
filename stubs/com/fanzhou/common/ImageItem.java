/*
 * Replacement for the maker's shared library (com.fanzhou): an image picked from the device.
 */
package com.fanzhou.common;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
