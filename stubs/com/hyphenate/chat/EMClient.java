/*
 * Replacement for the chat SDK (com.hyphenate), which can't be had: a small in-memory chat client
 * and server. The server's store is two arrays, "imGroups" and "imMessages", of a JSON object: the
 * replacement server hands its own store over with connect() (seeded from stubs/server-data.json),
 * else the client starts with an empty one. login() starts a session as a user; groups are
 * joined, left, destroyed and listed, messages stored, sent, read and deleted in that store.
 */
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {
    private static EMClient instance;
    private JsonObject store = new JsonObject();
    private String currentUser;
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Points the client at a chat server's store; the session ends. */
    public synchronized void connect(JsonObject store) {
        this.store = store;
        currentUser = null;
        groupManager.clearCache();
    }

    /**
     * Starts a session as the user: the client keeps the user's groups with their members (as on
     * the device) in place of another session's.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
            groupManager.clearCache();
        }
        try {
            groupManager.keepJoined(true);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    /** The store, to be used while holding its lock. */
    synchronized JsonObject store() {
        return store;
    }

    static JsonArray table(JsonObject store, String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The store's group with that id, or null. */
    static JsonObject find(JsonObject store, String id) {
        for (JsonElement e : table(store, "imGroups")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String user() throws HyphenateException {
        String user = getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    static boolean has(JsonObject row, String field, String value) {
        if (row.has(field)) {
            for (JsonElement e : row.getAsJsonArray(field)) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray list(JsonObject row, String field) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }
}
