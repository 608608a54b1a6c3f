/*
 * Handles a tap on a member row. Whichever constructor was used decides the action: toggling the
 * pick in the member picker, or opening the profile in a course group.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * A tap on a group member: picks it or takes it back; in a course group, opens the profile.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Only one of the two fragments is set, by the constructor used.
     */
    private ChatMemberSelectFragment memberSelect;
    private CourseGroupDetailFragment courseGroup;

    MemberItemClickListener(ChatMemberSelectFragment fragment) {
        memberSelect = fragment;
    }

    MemberItemClickListener(CourseGroupDetailFragment fragment) {
        courseGroup = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (memberSelect != null && item instanceof ContactPersonInfo) {
            // remove returns false when the person was not picked, so the person is then added; a
            // second tap takes it back.
            if (!memberSelect.selectedPersons.remove(item)) {
                memberSelect.selectedPersons.add((ContactPersonInfo) item);
            }
            // The rows are redrawn first, then the count is updated.
            memberSelect.refreshList();
            memberSelect.updateSelectedCount();
        } else if (courseGroup != null && item instanceof ContactPersonInfo) {
            courseGroup.openUserProfile(((ContactPersonInfo) item).getUid());
        }
    }
}
