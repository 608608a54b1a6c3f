/*
 * When run, dismisses the fragment's menu popup, reached through the animation listener it was
 * created with.
 */
package com.elnoren.mobile.note.ui;

class DismissRunnable implements Runnable {

	final DismissOnAnimationEnd listener;

	DismissRunnable(DismissOnAnimationEnd l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.fragment.menuPopup.dismiss();
	}
}
