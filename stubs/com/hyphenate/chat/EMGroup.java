/*
 * Replacement for the chat SDK (com.hyphenate): a group as the client keeps it. Groups listed from
 * the server hold their member count only; a group fetched or joined also holds its members (the
 * owner is not among them).
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private String groupName;
    private String owner;
    private String extension;
    private int memberCount;
    private final List<String> members = new ArrayList<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    void update(JsonObject row, boolean withMembers) {
        groupName = row.get("name").getAsString();
        owner = row.get("owner").getAsString();
        extension = row.has("extension") ? row.get("extension").toString() : null;
        memberCount = EMClient.list(row, "members").size() + 1;
        if (withMembers) {
            members.clear();
            for (JsonElement e : row.getAsJsonArray("members")) {
                members.add(e.getAsString());
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The group's own data (JSON), or null. */
    public String getExtension() {
        return extension;
    }

    public List<String> getMembers() {
        return members;
    }

    /** Members and owner. */
    public int getMemberCount() {
        return memberCount;
    }

    public int getAffiliationsCount() {
        return memberCount;
    }
}
