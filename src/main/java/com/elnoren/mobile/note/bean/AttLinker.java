package com.elnoren.mobile.note.bean;

/**
 * A web link attached to a note: its title, text, picture and address.
 */
public class AttLinker {
    private String title;
    private String textContent;
    private String imgUrl;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
