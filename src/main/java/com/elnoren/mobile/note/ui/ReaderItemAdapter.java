/*
 * Friend-list adapter for readers: FriendItemAdapter binds each row as usual, then the row's
 * action view is hidden, so readers appear without the friend action button.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendItemAdapter;
import com.elnoren.mobile.contacts.widget.FriendItemView;

public class ReaderItemAdapter extends FriendItemAdapter {

    public ReaderItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected View bindFriendItem(ContactPersonInfo person, View view) {
        view = super.bindFriendItem(person, view);
        FriendItemView friendItemView = (FriendItemView) view;
        friendItemView.actionView.setVisibility(View.GONE);
        return view;
    }

}
