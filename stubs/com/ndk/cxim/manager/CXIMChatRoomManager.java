/*
 * Replacement for the chat-room SDK (com.ndk.cxim), which can't be had: chat rooms held in
 * memory. Joining adds the user to the room (made on first join); members read the history page
 * by page and send; each message sent gets the next id and is handed to the message manager.
 */
package com.ndk.cxim.manager;

import android.text.TextUtils;

import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.room.CXIMChatRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CXIMChatRoomManager {
    private final Map<String, CXIMChatRoom> rooms = new HashMap<>();
    private final CXIMMessageManager messageManager;
    private String currentUid;
    private long lastId;

    public CXIMChatRoomManager(CXIMMessageManager messageManager) {
        this.messageManager = messageManager;
    }

    /** The signed-in user; null or "" signs out. */
    public synchronized void setCurrentUid(String uid) {
        currentUid = uid;
    }

    /** Joins the signed-in user; null when nobody is signed in. */
    public CXIMChatRoom JoinChatRoom(String roomId) {
        return joinChatRoom(roomId, currentUid);
    }

    public synchronized CXIMChatRoom joinChatRoom(String roomId, String uid) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(roomId)) {
            return null;
        }
        CXIMChatRoom room = rooms.get(roomId);
        if (room == null) {
            room = new CXIMChatRoom(roomId);
            rooms.put(roomId, room);
        }
        room.getMembers().add(uid);
        return room;
    }

    public synchronized void quitChatRoom(String roomId) {
        CXIMChatRoom room = rooms.get(roomId);
        if (room != null) {
            room.getMembers().remove(currentUid);
        }
    }

    /**
     * Up to count messages sent before the one with id beforeId ("0": the newest), oldest first.
     * Empty for someone not in the room.
     */
    public synchronized List<CXIMMessage> loadChatRoomMessage(String roomId, int count, String beforeId) {
        ArrayList<CXIMMessage> page = new ArrayList<>();
        CXIMChatRoom room = rooms.get(roomId);
        if (room == null || !room.getMembers().contains(currentUid)) {
            return page;
        }
        List<CXIMMessage> all = room.getMessages();
        int end = all.size();
        if (!"0".equals(beforeId)) {
            end = 0;
            while (end < all.size() && !all.get(end).getMessageId().equals(beforeId)) {
                end++;
            }
        }
        page.addAll(all.subList(Math.max(0, end - count), end));
        return page;
    }

    /**
     * Sends as the message's sender, or as the signed-in user when none is set. A sender who is
     * not in the room fails. keepHistory false delivers the message without storing it.
     */
    public void sendMessage(CXIMMessage message, boolean keepHistory) {
        boolean sent;
        boolean fromMe;
        synchronized (this) {
            if (message.getSendUid() == null) {
                message.setSendUid(currentUid);
            }
            fromMe = message.getSendUid() != null && message.getSendUid().equals(currentUid);
            CXIMChatRoom room = rooms.get(message.getRecvUid());
            sent = room != null && room.getMembers().contains(message.getSendUid());
            if (sent) {
                message.setMessageId(String.valueOf(++lastId));
                message.setTime(System.currentTimeMillis());
                if (keepHistory) {
                    room.getMessages().add(message);
                }
            }
        }
        messageManager.dispatch(message, sent, fromMe);
    }
}
