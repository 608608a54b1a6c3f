/*
 * Receives a loaded group list for the note edit fragment: the groups are copied, the caller's
 * list is cleared, and the copy goes through the owner's update step before being stored and the
 * owner's views refreshed from its user, menu and title fields.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理群列表回调
 */
class GroupSelectCallback2 implements GroupListLoader.GroupListCallback {

    final NoteEditFragment owner;

    GroupSelectCallback2(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(List<Group> list) {
        List<Group> data = new ArrayList<>();
        data.addAll(list);
        // The copy is made first, so emptying the caller's list does not lose any group.
        list.clear();
        data = owner.updateGroupList(data);
        owner.setGroups(data);
        owner.refreshViews(owner.currentUser, owner.menuPopup, owner.menuView,
                owner.slideInAnimation, owner.titleText);
    }

}
