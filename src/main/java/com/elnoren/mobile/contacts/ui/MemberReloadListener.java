package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Retries a group's member list after its page failed to load.
 */
class MemberReloadListener implements View.OnClickListener {
    final ContactListFragment owner;

    MemberReloadListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reloadView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadMembers();
    }
}
