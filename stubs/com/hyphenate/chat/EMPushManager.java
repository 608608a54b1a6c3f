/*
 * Replacement for the chat SDK (com.hyphenate): the user's do-not-disturb groups and users, kept
 * in the chat server's store (a group's "noPushBy" users; "imNoPush" rows {user, peer}).
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EMPushManager {
    private final EMClient client;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    public List<String> getNoPushGroups() {
        String user = client.getCurrentUser();
        JsonObject store = client.store();
        List<String> ids = new ArrayList<String>();
        synchronized (store) {
            for (JsonElement e : EMClient.table(store, "imGroups")) {
                if (EMClient.has(e.getAsJsonObject(), "noPushBy", user)) {
                    ids.add(e.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    public List<String> getNoPushUsers() {
        String user = client.getCurrentUser();
        JsonObject store = client.store();
        List<String> ids = new ArrayList<String>();
        synchronized (store) {
            for (JsonElement e : EMClient.table(store, "imNoPush")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("user").getAsString().equals(user)) {
                    ids.add(row.get("peer").getAsString());
                }
            }
        }
        return ids;
    }
}
