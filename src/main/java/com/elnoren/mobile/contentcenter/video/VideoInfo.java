package com.elnoren.mobile.contentcenter.video;

/**
 * A video of a list: its title and the address of its cover image.
 */
public class VideoInfo {
    private String title;
    private String coverUrl;

    public VideoInfo(String title, String coverUrl) {
        this.title = title;
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
