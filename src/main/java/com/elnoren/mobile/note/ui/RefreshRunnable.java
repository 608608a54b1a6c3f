package com.elnoren.mobile.note.ui;

class RefreshRunnable implements Runnable {

	final RefreshTimerTask timerTask;

	RefreshRunnable(RefreshTimerTask t) {
		timerTask = t;
	}

	@Override
	public void run() {
		// Saves only after more than 3000 ms (3 s) have passed without an edit.
		if (System.currentTimeMillis() - timerTask.fragment.lastEditTime > 3000) {
			timerTask.fragment.saveNote();
		}
	}
}
