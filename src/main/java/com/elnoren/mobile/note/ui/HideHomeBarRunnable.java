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
		// In display mode 2 both bars stay as they are; otherwise the activity menu returns.
		if (fragment.displayMode != 2) {
			((FragmentWithHomeBottomActivity) fragment.mActivity).showBottomMenu();
			fragment.bottomBar.setVisibility(View.GONE);
		}
	}
}
