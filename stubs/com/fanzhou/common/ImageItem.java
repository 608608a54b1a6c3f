/*
 * Replacement for the maker's shared library (com.fanzhou): an image picked from the device.
 */
package com.fanzhou.common;

public class ImageItem {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
