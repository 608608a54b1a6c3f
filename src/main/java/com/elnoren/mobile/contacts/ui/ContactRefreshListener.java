package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class ContactRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ContactListFragment owner;

    ContactRefreshListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.displayedContacts = new ArrayList<>();
        // Dropping the members held makes loadMembers ask for the first page again.
        owner.groupMembers.clear();
        owner.loadMembers();
    }
}
