/*
 * Opens the fragment's notebook picker when the title view is clicked.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class NotebookClickListener implements View.OnClickListener {

	final NotebookLoadTask task;

	NotebookClickListener(NotebookLoadTask t) {
		task = t;
	}

	@Override
	public void onClick(View v) {
		task.fragment.openNoteBookPicker();
	}
}
