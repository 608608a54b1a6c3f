package com.elnoren.mobile.resource;

/**
 * Where a resource selector started as a plain activity (not for a result) finds who waits for its
 * pick: the screen that opened it registers its callback here first.
 */
public class ResourceCallbackHub {
    private static final ResourceCallbackHub INSTANCE = new ResourceCallbackHub();
    private ResourceSelectCallback callback;

    public static ResourceCallbackHub getInstance() {
        return INSTANCE;
    }

    public void setCallback(ResourceSelectCallback callback) {
        this.callback = callback;
    }
}
