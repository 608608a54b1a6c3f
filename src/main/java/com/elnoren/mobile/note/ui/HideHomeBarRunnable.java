package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

class HideHomeBarRunnable implements Runnable {

	final NoteEditFragment fragment;

	HideHomeBarRunnable(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		// While the panel is open both bars stay as they are; otherwise the activity menu returns.
		if (fragment.footerState != NoteEditFragment.STATE_PANEL_OPEN) {
			((FragmentWithHomeBottomActivity) fragment.mActivity).showBottomMenu();
			fragment.bottomBar.setVisibility(View.GONE);
		}
	}
}
