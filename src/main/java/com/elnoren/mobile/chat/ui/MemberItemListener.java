package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * The actions on a course group's member: the profile, asking as a friend, removing.
 */
class MemberItemListener {
    final CourseGroupDetailFragment fragment;

    MemberItemListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    void onAvatarClick(ContactPersonInfo person) {
        fragment.openUserProfile(person.getUid());
    }

    void onAddFriendClick(ContactPersonInfo person) {
        fragment.openValidateFriend(person.getUid(), true);
    }

    void onRemoveClick(ContactPersonInfo person) {
        fragment.confirmRemoveMember(person);
    }
}
