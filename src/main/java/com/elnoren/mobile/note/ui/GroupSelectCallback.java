/*
 * Binds the groups chosen in the group picker to the note being edited, then refreshes the
 * fragment's attachment display.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListLoader;

import java.util.List;

class GroupSelectCallback implements GroupListLoader.GroupListCallback {

	final NoteEditFragment fragment;

	GroupSelectCallback(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onGroupsSelected(List<Group> groupList) {
		fragment.bindGroups(groupList);
		fragment.refreshAttachments();
	}
}
