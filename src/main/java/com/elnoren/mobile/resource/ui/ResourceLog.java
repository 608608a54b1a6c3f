package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * One entry of the log of resources the user opened: the resource as JSON, and whether the user
 * pinned it as often used (topSign 1).
 */
public class ResourceLog {
    private String cataid;
    private String key;
    private String resourceJson;
    private int topSign;
    private transient Resource resource;

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getResourceJson() {
        return resourceJson;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
