/*
 * Shows people with the base contacts adapter's rows but hides each row's right-hand view on every
 * bind, so recycled rows are covered too.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;

import java.util.List;

public class FriendListAdapter extends BaseContactsAdapter {

	public FriendListAdapter(Context context, List<ContactPersonInfo> persons) {
		super(context, persons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v =  super.getView(position, convertView, parent);
		// The cast requires the base getView to return a FriendItemView; any other view throws
		// ClassCastException.
		FriendItemView itemView = (FriendItemView) v;
		itemView.rightView.setVisibility(View.GONE);
		return v;
	}

}
