package com.elnoren.mobile.webapp;

import java.io.Serializable;

/**
 * What a web page viewer opens: the URL, its title, whether the page may use the app's client
 * tools, the kind of tool bar, and whether pulling the page down reloads it.
 */
public class WebViewerParams implements Serializable {
    private String url;
    private int useClientTool;
    private int toolbarType;
    private boolean canPull;
    private String title;

    private String postData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public boolean isCanPull() {
        return canPull;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    /** A form body (name=value) posted when the page opens. */
    public void setPostData(String postData) {
        this.postData = postData;
    }
}
