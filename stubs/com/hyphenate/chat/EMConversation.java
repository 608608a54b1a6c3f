/*
 * Replacement for the chat SDK (com.hyphenate): the user's messages with one user or in one group,
 * read from the chat server's store on each call.
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final EMClient client;
    private final String conversationId;
    private final boolean group;

    EMConversation(EMClient client, String conversationId, boolean group) {
        this.client = client;
        this.conversationId = conversationId;
        this.group = group;
    }

    public String conversationId() {
        return conversationId;
    }

    public boolean isGroup() {
        return group;
    }

    /** The user's rows of this conversation, oldest first; call holding the store's lock. */
    List<JsonObject> rows(JsonObject store, String user) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : EMClient.table(store, "imMessages")) {
            JsonObject row = e.getAsJsonObject();
            if (conversationId.equals(EMChatManager.conversationOf(row, user)) && !EMClient.has(row, "deletedBy", user)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public int getUnreadMsgCount() {
        String user = client.getCurrentUser();
        JsonObject store = client.store();
        int count = 0;
        synchronized (store) {
            for (JsonObject row : rows(store, user)) {
                if (EMClient.has(row, "unreadBy", user)) {
                    count++;
                }
            }
        }
        return count;
    }

    public EMMessage getLastMessage() {
        JsonObject store = client.store();
        synchronized (store) {
            List<JsonObject> rows = rows(store, client.getCurrentUser());
            return rows.isEmpty() ? null : EMMessage.fromRow(rows.get(rows.size() - 1));
        }
    }

    /**
     * Every stored row of the conversation is returned here, while the SDK's getAllMessages gives
     * only the messages already loaded into memory.
     */
    public List<EMMessage> getAllMessages() {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        JsonObject store = client.store();
        synchronized (store) {
            for (JsonObject row : rows(store, client.getCurrentUser())) {
                messages.add(EMMessage.fromRow(row));
            }
        }
        return messages;
    }

    public void markAllMessagesAsRead() {
        String user = client.getCurrentUser();
        JsonObject store = client.store();
        synchronized (store) {
            for (JsonObject row : rows(store, user)) {
                if (row.has("unreadBy")) {
                    row.getAsJsonArray("unreadBy").remove(new com.google.gson.JsonPrimitive(user));
                }
            }
        }
    }
}
