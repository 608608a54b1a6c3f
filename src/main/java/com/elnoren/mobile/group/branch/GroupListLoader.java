package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the user's group list, each time GroupManager loads it, to the registered callbacks.
 */
public class GroupListLoader {
    private static final GroupListLoader INSTANCE = new GroupListLoader();
    private final List<GroupListCallback> callbacks = new CopyOnWriteArrayList<>();

    public interface GroupListCallback {
        void onGroupsLoaded(List<Group> groups);
    }

    public static GroupListLoader getInstance() {
        return INSTANCE;
    }

    public void register(GroupListCallback callback) {
        callbacks.add(callback);
    }

    /** Drops every callback. */
    public void release() {
        callbacks.clear();
    }

    void deliver(List<Group> groups) {
        for (GroupListCallback callback : callbacks) {
            callback.onGroupsLoaded(groups);
        }
    }
}
