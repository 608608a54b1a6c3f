package com.elnoren.mobile.note.bean;

/**
 * A recording or video attached to a note: its address on the server and its length in seconds.
 */
public class AttMedia {
    private String url;
    private int duration;

    public AttMedia(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }
}
