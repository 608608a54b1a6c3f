/*
 * Moves the note to the first selected group, sets the note's edit status to 5 and finishes the
 * activity.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListLoader;

import java.util.List;

class GroupMoveCallback implements GroupListLoader.GroupListCallback {

	final NoteEditFragment fragment;

	GroupMoveCallback(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onGroupsSelected(List<Group> groupList) {
		// Only the first group is used; an empty list throws IndexOutOfBoundsException here.
		Group group = groupList.get(0);
		NoteGroupHelper.moveToGroup(fragment.mActivity, group);
		fragment.note.setEditStatus(5);
		fragment.mActivity.finish();
	}
}
