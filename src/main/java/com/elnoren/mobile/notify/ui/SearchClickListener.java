package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens search with the fragment's own arguments under REQUEST_SEARCH, so a successful search
 * refreshes this list.
 */
class SearchClickListener implements View.OnClickListener {
	final NoticeListFragment fragment;
	SearchClickListener(NoticeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.mActivity, NoticeSearchActivity.class);
		Bundle args = fragment.getArguments();
		if (args != null) {
			intent.putExtras(args);
		}
		fragment.startActivityForResult(intent, NoticeListFragment.REQUEST_SEARCH);
	}
}
