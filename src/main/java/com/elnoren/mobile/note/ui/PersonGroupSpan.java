/*
 * Clickable text span that, when the host has a group id and the contact store finds its person
 * group, starts the add-member screen for that group with request code 1004 so the result returns
 * to the host activity. It draws its text in a fixed opaque blue.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.ui.AddPersonGroupMemberActivity;
import com.fanzhou.util.StringUtils;

/**
 * 人员组点击事件处理
 */
class PersonGroupSpan extends ClickableSpan {

    final ShareDynamicFragment host;

    PersonGroupSpan(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View widget) {
        if (!StringUtils.isBlank(host.groupId)) {
            PersonGroup personGroup = host.contactDao.getPersonGroup(host.groupId);
            if (personGroup != null) {
                Intent intent = new Intent(host.mActivity, AddPersonGroupMemberActivity.class);
                intent.putExtra("personGroup", personGroup);
                intent.putExtra("falg", 101);
                host.mActivity.startActivityForResult(intent, 1004);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base method is not called, so the default link underline is not applied.
        ds.setColor(0xff0099ff);
    }

}
