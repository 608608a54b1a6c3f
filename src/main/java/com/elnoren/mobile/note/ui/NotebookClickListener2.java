/*
 * Opens the same notebook picker; NotebookLoadTask attaches it to the subtitle view.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class NotebookClickListener2 implements View.OnClickListener {

	final NotebookLoadTask task;

	NotebookClickListener2(NotebookLoadTask t) {
		task = t;
	}

	@Override
	public void onClick(View v) {
		task.fragment.openNoteBookPicker();
	}
}
