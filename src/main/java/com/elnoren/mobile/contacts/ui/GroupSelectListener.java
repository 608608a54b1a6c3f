/*
 * Forwards a tap on a group row's item layout to onGroupClick of the adapter's listener, read at
 * click time so a listener set later still receives it; nothing happens while it is null.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;

class GroupSelectListener implements View.OnClickListener {

    final PersonGroupAdapter adapter;

    final PersonGroup group;

    GroupSelectListener(PersonGroupAdapter adapter, PersonGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onGroupClick(group);
        }
    }
}
