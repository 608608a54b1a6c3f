/*
 * Hides the host activity's bottom menu and shows the fragment's own bottom bar. The activity must
 * be a FragmentWithHomeBottomActivity, since it is cast to one.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

class ShowHomeBarRunnable implements Runnable {

	final NoteEditFragment fragment;

	ShowHomeBarRunnable(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		((FragmentWithHomeBottomActivity) fragment.mActivity).hideBottomMenu();
		fragment.bottomBar.setVisibility(View.VISIBLE);
	}
}
