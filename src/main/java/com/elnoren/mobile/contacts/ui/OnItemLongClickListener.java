package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;

/**
 * A long press on a department of the list offers to delete (or quit) it; on a person who does not
 * use the app (a type other than 0 and 9), to invite them. Other rows open their actions.
 */
class OnItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsFragment owner;

    OnItemLongClickListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.choiceMode || position < ((ListView) parent).getHeaderViewsCount()) {
            return false;
        }
        if (view instanceof DeptItemView) {
            owner.onDeleteDepartment(((DeptItemView) view).getDepartmentInfo());
            return true;
        }
        if (view instanceof FriendItemView) {
            ContactPersonInfo person = ((FriendItemView) view).personInfo;
            if (person.getType() != 0 && person.getType() != 9) {
                owner.showInviteDialog(person);
                return true;
            }
        }
        return false;
    }
}
