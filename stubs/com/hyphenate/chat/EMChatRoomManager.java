/*
 * Replacement for the chat SDK (com.hyphenate): chat rooms (a class's live room), kept in the chat
 * server's store as "imChatRooms" rows {id, members}, made when first joined.
 */
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class EMChatRoomManager {
    private final EMClient client;

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    private JsonArray members(JsonObject store, String roomId) {
        for (JsonElement e : EMClient.table(store, "imChatRooms")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(roomId)) {
                return EMClient.list(e.getAsJsonObject(), "members");
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", roomId);
        EMClient.table(store, "imChatRooms").add(room);
        return EMClient.list(room, "members");
    }

    /**
     * Joining here is immediate and makes an unknown room on the spot, where the SDK joins over
     * the network and reports a missing room as an error through a callback.
     */
    public void joinChatRoom(String roomId) {
        JsonObject store = client.store();
        synchronized (store) {
            JsonArray members = members(store, roomId);
            if (!members.contains(new JsonPrimitive(client.getCurrentUser()))) {
                members.add(client.getCurrentUser());
            }
        }
    }

    public void leaveChatRoom(String roomId) {
        JsonObject store = client.store();
        synchronized (store) {
            members(store, roomId).remove(new JsonPrimitive(client.getCurrentUser()));
        }
    }
}
