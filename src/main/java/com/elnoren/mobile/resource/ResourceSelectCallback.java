package com.elnoren.mobile.resource;

import java.util.List;

/**
 * Told of the resources picked in a selector that answers through ResourceCallbackHub.
 */
public interface ResourceSelectCallback {
    void onResourceSelected(List<Resource> resources);
}
