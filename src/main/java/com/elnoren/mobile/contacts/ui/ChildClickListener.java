/*
 * Handles taps on child rows of the contacts fragment's expandable list. It branches first on
 * whether the adapter item is a department, and otherwise on whether the tapped view is a person
 * row. It reads the owning fragment's choice mode, source type, arguments bundle and shared
 * selectedPersons list. It then either changes the selection in place or hands off to another
 * screen: a department screen opened for a result, a chat screen, a forward dialog, a
 * single-selection result returned to the caller, or a user profile screen.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.event.OpenUserInfoEvent;

import org.greenrobot.eventbus.EventBus;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final ContactsFragment owner;

    ChildClickListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The department test looks at the adapter item, but the person test looks at the view
        // type, so a child that is neither is ignored.
        Object selected = this.owner.adapter.getChild(groupPosition, childPosition);
        if (selected instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo deptInfo = (ContactsDepartmentInfo) selected;
            Intent intent = new Intent(this.owner.mActivity, ContactsPersonActivity.class);
            if (this.owner.choiceMode) {
                // In choice mode a department child must be shown by a DeptItemView, or this cast
                // throws ClassCastException.
                DeptItemView deptItemView = (DeptItemView) v;
                // A selectable department row changes selection through the fragment. A row that
                // is not selectable is opened instead, and the current person selection goes with
                // it so the next screen can continue it.
                if (deptItemView.isSelectable()) {
                    this.owner.onDeptItemClick(deptItemView);
                } else {
                    // This is the fragment's own arguments bundle, not a copy, so removing kw and
                    // adding the selection and department also change what getArguments returns
                    // later.
                    Bundle b = this.owner.getArguments();
                    b.remove("kw");
                    b.putParcelableArrayList("selectedItems", this.owner.selectedPersons);
                    b.putParcelable("dept", deptInfo);
                    intent.putExtras(b);
                    // Request code 2 is the code under which the department screen's result comes
                    // back to the hosting activity.
                    this.owner.mActivity.startActivityForResult(intent, 2);
                }
            } else {
                // Outside choice mode the keyword and selection are left as they are, and only the
                // department is added before the screen opens.
                Bundle b = this.owner.getArguments();
                b.putParcelable("dept", deptInfo);
                intent.putExtras(b);
                this.owner.mActivity.startActivityForResult(intent, 2);
            }
        } else if (v instanceof FriendItemView) {
            FriendItemView personItemView = (FriendItemView) v;
            if (this.owner.choiceMode) {
                // In choice mode a person tap only flips the row's selected state, and no screen
                // opens.
                personItemView.toggleSelected();
            } else {
                ContactPersonInfo personInfo = personItemView.personInfo;
                Bundle b;
                // The source type decides what a plain person tap means: start a chat, forward,
                // single-select, or else open the profile.
                if (this.owner.sourceType == ContactsModes.TYPE_START_CHAT) {
                    Intent intent = new Intent(this.owner.mActivity, ChattingActivity.class);
                    b = this.owner.getArguments();
                    // Arguments can be null here, so a new empty bundle carries the person
                    // instead.
                    if (b == null) {
                        b = new Bundle();
                    }

                    b.putParcelable("personInfo", personInfo);
                    intent.putExtras(b);
                    this.owner.startActivity(intent);
                    // -1 is Activity.RESULT_OK. The picker reports success with an empty intent
                    // and finishes, so it is not left under the chat screen.
                    this.owner.mActivity.setResult(-1, new Intent());
                    this.owner.mActivity.finish();
                } else if (this.owner.sourceType == ContactsModes.TYPE_FORWARD) {
                    this.owner.showForwardDialog(personInfo);
                } else {
                    Intent intent;
                    if (this.owner.sourceType == ContactsModes.TYPE_SINGLE_SELECT) {
                        // The shared selection list is cleared first so the result holds exactly
                        // this one person.
                        this.owner.selectedPersons.clear();
                        this.owner.selectedPersons.add(personInfo);
                        intent = new Intent();
                        intent.putParcelableArrayListExtra("selectedItems", this.owner.selectedPersons);
                        this.owner.mActivity.setResult(-1, intent);
                        this.owner.mActivity.finish();
                    } else {
                        // The event goes to the default EventBus just before the profile screen is
                        // started with the person's uid.
                        EventBus.getDefault().post(new OpenUserInfoEvent(this.owner.getContext()));
                        intent = new Intent(this.owner.mActivity, LoginInfoActivity.class);
                        intent.putExtra("uid", personInfo.getUid());
                        this.owner.startActivity(intent);
                    }
                }
            }
        }

        // The tap is always consumed, even for rows that match no branch.
        return true;
    }

}
