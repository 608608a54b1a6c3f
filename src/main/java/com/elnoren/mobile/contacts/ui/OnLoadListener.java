package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.ContactsPersonList;

/** Shows the contacts list's loading view while the list regroups its persons. */
class OnLoadListener implements ContactsPersonList.OnLoadListener {
    final ContactsFragment owner;

    OnLoadListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onLoadStart() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinish() {
        owner.loadingView.setVisibility(View.GONE);
    }
}
