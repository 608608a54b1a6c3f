/*
 * Replacement for the chat-room SDK (com.ndk.cxim): a room, its members and its messages in the
 * order they were sent.
 */
package com.ndk.cxim.room;

import com.ndk.cxim.CXIMMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CXIMChatRoom {
    private final String roomId;
    private final Set<String> members = new LinkedHashSet<>();
    private final List<CXIMMessage> messages = new ArrayList<>();

    public CXIMChatRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public Set<String> getMembers() {
        return members;
    }

    public List<CXIMMessage> getMessages() {
        return messages;
    }
}
