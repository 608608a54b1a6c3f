package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactsPersonList;

/**
 * A pull on the follow list: reloads everything (the person groups with the list) from the server.
 */
class FollowListRefreshListener implements ContactsPersonList.OnRefreshListener {
    final ContactListFragment2 fragment;

    FollowListRefreshListener(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.needsFullRefresh = true;
        fragment.loadFromServer();
    }
}
