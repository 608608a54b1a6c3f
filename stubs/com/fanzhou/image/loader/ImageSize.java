/*
 * Replacement for the maker's shared library (com.fanzhou): the size an image is wanted in.
 */
package com.fanzhou.image.loader;

public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
