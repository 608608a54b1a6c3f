/*
 * Click handler that reports its item view's person by the uid parsed as an int; a uid that is not
 * numeric makes parseInt throw.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

/**
 * SortViewClickListener.java
 *
 * Description:
 *	视图点击监听者
 */
class SortViewClickListener implements View.OnClickListener {

	final FriendItemView view;

	SortViewClickListener(FriendItemView sortView) {
		view = sortView;
	}

	@Override
	public void onClick(View v) {
		view.onPersonClicked(Integer.parseInt(view.personInfo.getUid()));
	}

}
