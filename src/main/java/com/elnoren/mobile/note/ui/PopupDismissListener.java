/*
 * Runs whenever the popup is dismissed. Restores the subtitle's down-arrow icon and padding, sets
 * the right button back to its fixed completion text, and recomputes the save button state.
 */
package com.elnoren.mobile.note.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final NoteEditFragment fragment;

	PopupDismissListener(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onDismiss() {
		fragment.subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
		fragment.subtitleTextView.setCompoundDrawablePadding(20);
		fragment.rightButton.setText("完成");
		fragment.updateSaveButtonState();
	}
}
