package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * A tap on the follow list's title opens its sort chooser below it.
 */
class TitleClickListener implements View.OnClickListener {
    final ContactListFragment2 fragment;

    TitleClickListener(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSortPopup(v);
    }
}
