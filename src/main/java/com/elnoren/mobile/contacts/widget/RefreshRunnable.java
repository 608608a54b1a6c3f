/*
 * Delayed step of GroupLoadTask that reports a completed load to the person list unless its
 * activity is finishing.
 */
package com.elnoren.mobile.contacts.widget;

import com.fanzhou.util.ActivityUtils;

class RefreshRunnable implements Runnable {

	final GroupLoadTask task;

	RefreshRunnable(GroupLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The list's context must be an Activity, because it is cast without a check.
		if (!ActivityUtils.isFinishing((android.app.Activity) task.personList.getContext())) {
			task.personList.onLoadComplete(true, null);
		}
	}

}
