/*
 * Builds the intents that open group screens. Fragment pages go through hosting, which starts
 * FragmentContainerActivity and names the fragment class in the "fragment" extra; the other extras
 * carry the group, its ids or a folder. Only the resource page is started for a result, with the
 * caller's requestCode.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.GroupTopicSearchActivity;
import com.elnoren.mobile.resource.ResourceFolderManager;

/**
 * Opens the group pages: a group's home page (ResourceTopicListFragment), its files, its topic
 * search and its profile.
 */
public class GroupNavigator {

    private static Intent hosting(Activity activity, Class<?> fragment) {
        return new Intent(activity, FragmentContainerActivity.class).putExtra("fragment", fragment.getName());
    }

    public static void openGroup(Activity activity, Group group) {
        activity.startActivity(hosting(activity, ResourceTopicListFragment.class).putExtra("group", group));
    }

    /** The home page of a group known by id or bbsid; name shows until its detail arrives. */
    public static void openGroup(Activity activity, String groupId, String bbsId, String name) {
        // Unlike the other openGroup, this sends no Group, only the ids and the name as string
        // extras.
        activity.startActivity(hosting(activity, ResourceTopicListFragment.class)
                .putExtra("groupId", groupId).putExtra("bbsId", bbsId).putExtra("name", name));
    }

    /** The group's files, from its root folder. */
    public static void openResourceManager(Activity activity, String groupId, String bbsId, int requestCode) {
        // Only id and bbsid are set on this Group; ResourceListFragment reads getId from it to
        // build the request URL.
        Group group = new Group();
        group.setId(groupId);
        group.setBbsid(bbsId);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        args.putParcelable("folder", ResourceFolderManager.createRootFolder());
        // The bundle's "group" and "folder" become top-level extras, which are the keys
        // ResourceListFragment reads from its arguments.
        activity.startActivityForResult(hosting(activity, ResourceListFragment.class).putExtras(args), requestCode);
    }

    public static void openSearch(Activity activity, Group group, String keyword) {
        Intent intent = new Intent(activity, GroupTopicSearchActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }

    public static void openGroupProfile(Activity activity, Group group) {
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        // Here the group is nested in a Bundle under "args", rather than set as a top-level extra
        // as openSearch does.
        activity.startActivity(new Intent(activity, GroupInfoActivity.class).putExtra("args", args));
    }
}
