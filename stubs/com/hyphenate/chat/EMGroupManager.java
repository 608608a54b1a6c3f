/*
 * Replacement for the chat SDK (com.hyphenate): groups. The client keeps the groups of the session
 * in memory (its local store); the calls "FromServer", join, leave and destroy go to the chat
 * server's store.
 */
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    synchronized void clearCache() {
        groups.clear();
    }

    private static JsonObject row(JsonObject store, String groupId) throws HyphenateException {
        JsonObject row = EMClient.find(store, groupId);
        if (row == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found: " + groupId);
        }
        return row;
    }

    static boolean isMember(JsonObject row, String user) {
        return row.get("owner").getAsString().equals(user) || EMClient.has(row, "members", user);
    }

    private synchronized EMGroup keep(JsonObject row, boolean withMembers) {
        String id = row.get("id").getAsString();
        EMGroup group = groups.get(id);
        if (group == null) {
            group = new EMGroup(id);
            groups.put(id, group);
        }
        group.update(row, withMembers);
        return group;
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String user = client.user();
        JsonObject store = client.store();
        synchronized (store) {
            JsonObject row = row(store, groupId);
            if (!isMember(row, user)) {
                EMClient.list(row, "members").add(user);
            }
            keep(row, true);
        }
    }

    /** The owner can't leave the group, only destroy it. */
    public void leaveGroup(String groupId) throws HyphenateException {
        String user = client.user();
        JsonObject store = client.store();
        synchronized (store) {
            JsonObject row = row(store, groupId);
            if (row.get("owner").getAsString().equals(user)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner can't leave");
            }
            JsonArray members = EMClient.list(row, "members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsString().equals(user)) {
                    members.remove(i);
                    synchronized (this) {
                        groups.remove(groupId);
                    }
                    return;
                }
            }
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member");
        }
    }

    /** Only the owner can remove a member. */
    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        JsonObject store = client.store();
        synchronized (store) {
            JsonObject row = row(store, groupId);
            if (!row.get("owner").getAsString().equals(client.user())) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner can remove");
            }
            if (!EMClient.list(row, "members").remove(new JsonPrimitive(username))) {
                throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member");
            }
        }
    }

    /** Only the owner can destroy the group. */
    public void destroyGroup(String groupId) throws HyphenateException {
        String user = client.user();
        JsonObject store = client.store();
        synchronized (store) {
            JsonObject row = row(store, groupId);
            if (!row.get("owner").getAsString().equals(user)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner can destroy");
            }
            EMClient.table(store, "imGroups").remove(row);
            synchronized (this) {
                groups.remove(groupId);
            }
        }
    }

    /** Loads the groups kept on the device: the client keeps them in memory for the session. */
    public void loadAllGroups() {
    }

    /** The groups the user is in, with their member counts; groups left meanwhile are dropped. */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return keepJoined(false);
    }

    /** Keeps the groups the user is in (with their members, or counts only) in place of the others. */
    List<EMGroup> keepJoined(boolean withMembers) throws HyphenateException {
        String user = client.user();
        JsonObject store = client.store();
        List<EMGroup> joined = new ArrayList<EMGroup>();
        synchronized (store) {
            for (JsonElement e : EMClient.table(store, "imGroups")) {
                if (isMember(e.getAsJsonObject(), user)) {
                    joined.add(keep(e.getAsJsonObject(), withMembers));
                }
            }
        }
        synchronized (this) {
            groups.values().retainAll(joined);
        }
        return joined;
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The group with its members; kept when the user is in it. */
    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        String user = client.user();
        JsonObject store = client.store();
        synchronized (store) {
            JsonObject row = row(store, groupId);
            if (isMember(row, user)) {
                return keep(row, true);
            }
            EMGroup group = new EMGroup(groupId);
            group.update(row, true);
            return group;
        }
    }
}
