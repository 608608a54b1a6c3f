package com.elnoren.mobile.chat;

/**
 * A red packet attached to a message or note, by its id on the server.
 */
public class AttRedPacket {
    private String id;

    public String getId() {
        return id;
    }
}
