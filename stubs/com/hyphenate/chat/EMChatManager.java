/*
 * Replacement for the chat SDK (com.hyphenate): conversations and messages in the chat server's
 * store. A message sent is unread for everyone it reaches but its sender; deleting a conversation
 * hides its messages from the user only.
 */
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The conversation id a message belongs to for the user (peer or group), or null. */
    static String conversationOf(JsonObject row, String user) {
        String from = row.get("from").getAsString();
        String to = row.get("to").getAsString();
        if ("GroupChat".equals(row.get("chatType").getAsString())) {
            return to;
        }
        return from.equals(user) ? to : to.equals(user) ? from : null;
    }

    /** The user's conversations by id, groups only while the user is in them. */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        JsonObject store = client.store();
        Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        synchronized (store) {
            for (JsonElement e : EMClient.table(store, "imMessages")) {
                JsonObject row = e.getAsJsonObject();
                String id = conversationOf(row, user);
                boolean group = "GroupChat".equals(row.get("chatType").getAsString());
                if (id != null && !EMClient.has(row, "deletedBy", user) && (!group || inGroup(store, id, user))) {
                    conversations.put(id, new EMConversation(client, id, group));
                }
            }
        }
        return conversations;
    }

    private static boolean inGroup(JsonObject store, String groupId, String user) {
        JsonObject group = EMClient.find(store, groupId);
        return group != null && EMGroupManager.isMember(group, user);
    }

    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        String user = client.getCurrentUser();
        JsonObject store = client.store();
        boolean found = false;
        synchronized (store) {
            for (JsonElement e : EMClient.table(store, "imMessages")) {
                JsonObject row = e.getAsJsonObject();
                if (id.equals(conversationOf(row, user)) && !EMClient.has(row, "deletedBy", user)) {
                    EMClient.list(row, "deletedBy").add(user);
                    found = true;
                }
            }
        }
        return found;
    }

    /** Sends as the signed-in user: to a group only as its member, and not while it is muted. */
    public void sendMessage(EMMessage message) {
        JsonObject store = client.store();
        try {
            String user = client.user();
            synchronized (store) {
                JsonArray unread = new JsonArray();
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    JsonObject group = EMClient.find(store, message.getTo());
                    if (group == null || !EMGroupManager.isMember(group, user)) {
                        throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member");
                    }
                    if (group.has("muted") && group.get("muted").getAsBoolean()
                            && !group.get("owner").getAsString().equals(user)) {
                        throw new HyphenateException(EMError.USER_MUTED, "the group is muted");
                    }
                    unread.add(group.get("owner"));
                    unread.addAll(group.getAsJsonArray("members"));
                    unread.remove(new com.google.gson.JsonPrimitive(user));
                } else {
                    unread.add(message.getTo());
                }
                message.setFrom(user);
                JsonObject row = message.toRow();
                row.add("unreadBy", unread);
                EMClient.table(store, "imMessages").add(row);
            }
            if (message.callback != null) {
                message.callback.onSuccess();
            }
        } catch (HyphenateException e) {
            if (message.callback != null) {
                message.callback.onError(e.getErrorCode(), e.getMessage());
            }
        }
    }

    /** Keeps a message in the store as read, without sending it, in place of one with its id. */
    public void saveMessage(EMMessage message) {
        JsonObject store = client.store();
        synchronized (store) {
            JsonArray rows = EMClient.table(store, "imMessages");
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i).getAsJsonObject().get("id").getAsString().equals(message.getMsgId())) {
                    rows.remove(i);
                }
            }
            rows.add(message.toRow());
        }
    }
}
