package com.elnoren.mobile.note.ui;

import java.util.TimerTask;

class AutoSaveTimerTask extends TimerTask {

	final NoteEditFragment fragment;

	AutoSaveTimerTask(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		// Runs on the Timer's thread; the check is handed to the main handler.
		fragment.mainHandler.post(new AutoSaveRunnable(this));
	}
}
