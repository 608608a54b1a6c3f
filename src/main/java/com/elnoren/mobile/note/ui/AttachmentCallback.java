/*
 * Receives the outcome of attachment parsing for the note editor and always hides its loading
 * view. On success it binds and refreshes the new attachment; on failure it shows the failure
 * message as a toast.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.attachment.AttachmentParser;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.ToastUtils;

class AttachmentCallback implements AttachmentParser.AttachmentListener {

	final NoteEditFragment fragment;

	AttachmentCallback(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void onSuccess(Attachment att) {
		// Skips every view update when the hosting activity is finishing.
		if (ActivityUtils.isFinishing(fragment.getActivity())) {
			return;
		}
		fragment.loadingView.setVisibility(View.GONE);
		fragment.bindAttachmentItem(att);
		fragment.refreshAttachments();
	}

	@Override
	public void onFailure(String message) {
		if (ActivityUtils.isFinishing(fragment.getActivity())) {
			return;
		}
		fragment.loadingView.setVisibility(View.GONE);
		// A null or empty message hides the loading view without showing a toast.
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showText(fragment.mActivity, message);
		}
	}
}
