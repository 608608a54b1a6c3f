package com.elnoren.mobile.note;

/**
 * A picture of a note.
 */
public class NoteImage {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
