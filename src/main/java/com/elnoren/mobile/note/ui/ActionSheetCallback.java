/*
 * Handles the two action-sheet choices for the note editor. Each choice first dismisses the
 * fragment's footer popup, then starts either photo capture or album picking.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.widget.ActionSheet;

class ActionSheetCallback implements ActionSheet.ActionSheetListener {

	final NoteEditFragment fragment;

	ActionSheetCallback(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onFirstOption() {
		fragment.footerPopup.dismiss();
		fragment.takePhoto();
	}

	@Override
	public void onSecondOption() {
		fragment.footerPopup.dismiss();
		fragment.openAlbum();
	}
}
