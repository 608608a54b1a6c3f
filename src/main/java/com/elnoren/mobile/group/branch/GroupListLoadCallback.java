/*
 * Receives the loaded group list and reads the first group's id only when that group's isFolder
 * value is 1. An empty list is skipped before get(0), so that call cannot throw.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

import java.util.List;

class GroupListLoadCallback implements GroupListLoader.GroupListCallback {
    final TestResourceTopicListFragment fragment;

    GroupListLoadCallback(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onGroupsLoaded(List<Group> result) {
        if (!result.isEmpty()) {
            Group g = result.get(0);
            if (g.getIsFolder() == 1) {
                g.getId();
            }
        }
    }
}
