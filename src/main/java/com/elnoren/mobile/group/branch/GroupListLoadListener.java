/*
 * Looks only at the first group of a loaded list, and reads its id only when its folder flag
 * equals 1.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

import java.util.List;

class GroupListLoadListener implements GroupListLoader.GroupListCallback {
    final ResourceTopicListFragment fragment;

    GroupListLoadListener(ResourceTopicListFragment resourceTopicListFragment) {
        fragment = resourceTopicListFragment;
    }

    @Override
    public void onGroupsLoaded(List<Group> groups) {
        // An empty list does nothing, so get(0) is never called on it.
        if (!groups.isEmpty()) {
            Group group = groups.get(0);
            if (group.getIsFolder() == 1) {
                group.getId();
            }
        }
    }
}
