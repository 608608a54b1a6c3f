package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Group;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the user's group list, each time GroupManager loads it, to the registered callbacks.
 */
public class GroupListLoader {
    private static final GroupListLoader INSTANCE = new GroupListLoader();
    private final List<GroupListCallback> callbacks = new CopyOnWriteArrayList<>();

    /** Each callback overrides what it waits for: the loaded list, or the groups the user picked. */
    public interface GroupListCallback {
        default void onGroupsLoaded(List<Group> groups) {
        }

        default void onGroupsSelected(List<Group> groups) {
        }
    }

    /** Opens the user's group list titled title; a group picked there goes to onGroupsSelected. */
    public static void openGroupList(Activity activity, String title) {
        activity.startActivity(new Intent(activity, GroupListActivity.class).putExtra("title", title));
    }

    /** Opens the user's group list to pick groups; those picked go to onGroupsSelected. */
    public static void selectGroups(Activity activity) {
        activity.startActivity(new Intent(activity, GroupListActivity.class).putExtra("select", true));
    }

    /** Hands the groups picked in the group list to the callbacks. */
    public void deliverSelected(List<Group> groups) {
        for (GroupListCallback callback : callbacks) {
            callback.onGroupsSelected(groups);
        }
    }

    public static GroupListLoader getInstance() {
        return INSTANCE;
    }

    public void register(GroupListCallback callback) {
        callbacks.add(callback);
    }

    /** Drops the given callbacks; the other screens' stay. */
    public void release(GroupListCallback... owned) {
        callbacks.removeAll(Arrays.asList(owned));
    }

    void deliver(List<Group> groups) {
        for (GroupListCallback callback : callbacks) {
            callback.onGroupsLoaded(groups);
        }
    }
}
