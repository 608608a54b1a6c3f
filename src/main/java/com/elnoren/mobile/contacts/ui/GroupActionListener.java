/*
 * Forwards a click on a group row's edit view to the adapter's OnGroupActionListener as
 * onGroupEdit for the group bound at creation; with no listener set, the click is ignored.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;

class GroupActionListener implements View.OnClickListener {

    final PersonGroupAdapter adapter;

    final PersonGroup group;

    GroupActionListener(PersonGroupAdapter adapter, PersonGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onGroupEdit(group);
        }
    }

}
