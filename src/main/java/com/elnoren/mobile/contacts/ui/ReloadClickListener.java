package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Retry handler for the button shown when the first page fails.
 */
class ReloadClickListener implements View.OnClickListener {
    
    final ClazzMemberFragment owner;

    ReloadClickListener(ClazzMemberFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // the adapter holds this list, so it is emptied rather than replaced
        owner.members.clear();
        owner.retryView.setVisibility(View.GONE);
        // Because the list was cleared, this request starts again from offset 0.
        owner.loadMembers();
    }
    
}
