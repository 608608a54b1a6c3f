/*
 * Click handler that reports its item view's person, passing the uid parsed as an int; a uid that
 * is not a decimal integer makes parseInt throw.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

class ItemViewClickListener implements View.OnClickListener {

	final FriendItemView view;

	ItemViewClickListener(FriendItemView itemView) {
		view = itemView;
	}

	@Override
	public void onClick(View v) {
		view.onPersonClicked(Integer.parseInt(view.personInfo.getUid()));
	}
	
}
