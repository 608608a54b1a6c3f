/*
 * Loads the next page of class members whenever the swipe list asks for one; ClazzMemberFragment
 * takes the offset from its list size.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.SwipeListView2;

class LoadMoreListener implements SwipeListView2.LoadNextPageListener {

    final ClazzMemberFragment owner;

    LoadMoreListener(ClazzMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadNextPage() {
        owner.loadMembers();
    }
}
