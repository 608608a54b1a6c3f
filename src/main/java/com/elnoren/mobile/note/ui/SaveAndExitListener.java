/*
 * Dialog handler that saves the note through the note manager and then finishes the activity,
 * without checking which button was pressed.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class SaveAndExitListener implements DialogInterface.OnClickListener {

	final NoteEditFragment fragment;

	SaveAndExitListener(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.noteManager.save(fragment.note);
		fragment.mActivity.finish();
	}
}
