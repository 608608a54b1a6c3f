package com.elnoren.mobile.rss;

/**
 * An RSS channel as the server lists it: its name, the address of its feed and of its cover image
 * ("" when it has none).
 */
public class RssChannelInfo {
    private String name;
    private String url;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
