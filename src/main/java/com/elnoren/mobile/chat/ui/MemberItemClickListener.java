package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * A tap on a group member: picks it or takes it back.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {
    private ChatMemberSelectFragment memberSelect;

    MemberItemClickListener(ChatMemberSelectFragment fragment) {
        memberSelect = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (memberSelect != null && item instanceof ContactPersonInfo) {
            if (!memberSelect.selectedPersons.remove(item)) {
                memberSelect.selectedPersons.add((ContactPersonInfo) item);
            }
            memberSelect.refreshList();
            memberSelect.updateSelectedCount();
        }
    }
}
