package com.elnoren.mobile.chat;

/**
 * A kind of system message with its own web list page and the toolbar that page shows.
 */
public class MessageSpecies {
    private int toolbarType;
    private String messageListUrl;

    public int getToolbarType() {
        return toolbarType;
    }

    public String getMessageListUrl() {
        return messageListUrl;
    }
}
