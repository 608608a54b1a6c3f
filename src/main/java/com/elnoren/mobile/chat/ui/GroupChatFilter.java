/*
 * Turns group items into conversation rows and filters groups by a keyword, each time into a new
 * list with the input order kept.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's group chats as rows of a list (type 2, with the member count), and found by name.
 */
class GroupChatFilter {

    List<ConversationInfo> toConversations(List<GroupItem> groups) {
        List<ConversationInfo> rows = new ArrayList<ConversationInfo>();
        for (GroupItem group : groups) {
            ConversationInfo row = new ConversationInfo();
            row.setId(group.getId());
            // Every row gets type 2, the group-chat type the picking list accepts.
            row.setType(2);
            row.setTitle(group.getName());
            // The content is the member count plus a unit suffix; 12 members gives 12人.
            row.setContent(group.getMemberCount() + "人");
            rows.add(row);
        }
        return rows;
    }

    List<GroupItem> filterGroups(List<GroupItem> groups, String keyword) {
        List<GroupItem> found = new ArrayList<GroupItem>();
        for (GroupItem group : groups) {
            // Case-sensitive substring match; unnamed groups never match, an empty keyword matches
            // every named group, and a null keyword throws once a named group is reached.
            if (group.getName() != null && group.getName().contains(keyword)) {
                found.add(group);
            }
        }
        return found;
    }
}
