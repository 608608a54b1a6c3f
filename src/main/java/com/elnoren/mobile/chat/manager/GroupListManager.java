package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.bean.GroupItem;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the user's group chats, rebuilt from the groups the chat client keeps.
 */
public class GroupListManager {
    private static final GroupListManager INSTANCE = new GroupListManager();
    private final List<GroupItem> groups = new ArrayList<GroupItem>();

    public static GroupListManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<GroupItem> getGroups() {
        return new ArrayList<GroupItem>(groups);
    }

    public synchronized void reloadGroups() {
        groups.clear();
        for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            groups.add(new GroupItem(group.getGroupId(), group.getGroupName(), group.getMemberCount()));
        }
    }
}
