/*
 * Saves the note only when more than three seconds have passed since the fragment's last recorded
 * edit.
 */
package com.elnoren.mobile.note.ui;

class AutoSaveRunnable implements Runnable {

	final AutoSaveTimerTask timerTask;

	AutoSaveRunnable(AutoSaveTimerTask t) {
		timerTask = t;
	}

	@Override
	public void run() {
		if (System.currentTimeMillis() - timerTask.fragment.lastEditTime > 3000) {
			timerTask.fragment.saveNote();
		}
	}
}
