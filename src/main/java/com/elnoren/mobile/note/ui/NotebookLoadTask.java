/*
 * Loads the notebooks off the main thread into the fragment's shared notebooks field, and prepends
 * a root entry when any exist. Back on the main thread, it shows a down-arrow on the subtitle and
 * makes the title and subtitle open the picker, but only if the list is non-empty.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.util.ActivityUtils;

import java.util.ArrayList;

class NotebookLoadTask extends AsyncTask<Void, Void, Void> {

	final NoteEditFragment fragment;

	NotebookLoadTask(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Copies into a new ArrayList, so inserting the root entry does not change the list the
		// manager returned.
		fragment.notebooks = new ArrayList<NoteBook>(fragment.noteBookManager.getNoteBooks());
		if (fragment.notebooks != null && !fragment.notebooks.isEmpty()) {
			// The root entry has an empty cid and opened state -1. It is added at index 0 only
			// when at least one notebook exists, so an empty result stays empty and the picker is
			// never enabled.
			NoteBook rootNotebook = new NoteBook();
			rootNotebook.setCid("");
			rootNotebook.setOpenedState(-1);
			rootNotebook.setName("根目录");
			fragment.notebooks.add(0, rootNotebook);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (ActivityUtils.isFinishing(fragment.mActivity)) {
			return;
		}
		if (fragment.notebooks != null && fragment.notebooks.size() > 0) {
			fragment.subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
			fragment.subtitleTextView.setCompoundDrawablePadding(20);
			fragment.titleTextView.setOnClickListener(new NotebookClickListener(this));
			fragment.subtitleTextView.setOnClickListener(new NotebookClickListener2(this));
		}
	}
}
