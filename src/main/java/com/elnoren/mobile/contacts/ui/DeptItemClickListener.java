package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

/** Opens what a header row of the contacts home names. */
class DeptItemClickListener implements View.OnClickListener {
    final DeptContactsFragment owner;

    DeptItemClickListener(DeptContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.toggleDeptSelection((DeptItemView) v);
    }
}
