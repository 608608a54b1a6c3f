/*
 * Handles the contacts picker's confirm button. In the select-confirm source type it hands off to
 * the fragment's chat creation. Otherwise it returns the fragment's selected persons and
 * departments with RESULT_OK and finishes the activity. When nothing is selected, it acts only in
 * the add-group-member flow, where the typed keyword itself is returned if it passes the format
 * check.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

class ConfirmClickListener implements View.OnClickListener {
    final ContactsFragment owner;

    ConfirmClickListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.sourceType == ContactsModes.TYPE_SELECT_CONFIRM) {
            this.owner.createChat();
        } else if (this.owner.selectedDepts.isEmpty() && this.owner.selectedPersons.isEmpty()) {
            if ("addGroupMember".equals(this.owner.addMemberFrom)) {
                // the keyword must be a mobile number or an e-mail address
                if (!Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", this.owner.keyword) && !Pattern.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", this.owner.keyword)) {
                    ToastUtils.showText(this.owner.mActivity, "请输入正确的邮箱或者手机号!!");
                } else {
                    // Empty lists are still put under both keys, so the caller gets the same
                    // extras as for a normal selection, plus the keyword under kw.
                    Intent intent = new Intent();
                    ArrayList<ContactPersonInfo> selectedItems = new ArrayList<ContactPersonInfo>();
                    ArrayList<ContactsDepartmentInfo> selectedDeptItems = new ArrayList<ContactsDepartmentInfo>();
                    intent.putParcelableArrayListExtra("selectedItems", selectedItems);
                    intent.putParcelableArrayListExtra("selectedDeptItems", selectedDeptItems);
                    intent.putExtra("kw", this.owner.keyword);
                    this.owner.mActivity.setResult(-1, intent);
                    this.owner.mActivity.finish();
                }
            }
        } else {
            // The fragment's live selection lists go into the result as they are.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectedItems", owner.selectedPersons);
            intent.putParcelableArrayListExtra("selectedDeptItems", owner.selectedDepts);
            this.owner.mActivity.setResult(-1, intent);
            this.owner.mActivity.finish();
        }

    }
}
