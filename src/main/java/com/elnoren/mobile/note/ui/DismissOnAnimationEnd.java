/*
 * Keeps the fragment's footerAnimating flag set while the footer animation runs. When the
 * animation ends, it posts the menu popup's dismissal to the menu buttons view instead of
 * dismissing inside the callback.
 */
package com.elnoren.mobile.note.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.BaseAnimationListener;

class DismissOnAnimationEnd extends BaseAnimationListener {

	final NoteEditFragment fragment;

	DismissOnAnimationEnd(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.footerAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.menuButtonsView.post(new DismissRunnable(this));
		fragment.footerAnimating = false;
	}
}
