package com.elnoren.mobile.note.ui;

import android.app.Activity;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupNavigator;

/**
 * Moving a note being written to a group: the group's page opens, where it is posted as a topic.
 */
class NoteGroupHelper {

    static void moveToGroup(Activity activity, Group group) {
        GroupNavigator.openGroup(activity, group);
    }
}
