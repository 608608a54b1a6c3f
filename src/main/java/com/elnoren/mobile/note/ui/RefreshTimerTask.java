package com.elnoren.mobile.note.ui;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

	final NoteEditFragment fragment;

	RefreshTimerTask(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		// Runs on the Timer's thread; the check is handed to timerHandler.
		fragment.timerHandler.post(new RefreshRunnable(this));
	}
}
