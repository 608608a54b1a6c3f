/*
 * Connects the rank popup's three menu items to the contacts fragment. Sorting goes through the
 * fragment's title click handler. Group chat and group creation both act on the fragment's
 * currentDept as it is when the item is tapped.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.RankPopup;

class ItemMenuListener implements RankPopup.OnRankMenuListener {
    final ContactsFragment owner;

    ItemMenuListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSortByRank() {
        this.owner.onTitleClick();
    }

    @Override
    public void onGroupChat() {
        this.owner.startChatWithDept(this.owner.currentDept);
    }

    @Override
    public void onCreateGroup() {
        this.owner.createGroupFromDept(this.owner.currentDept);
    }
}
