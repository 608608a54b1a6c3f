/*
 * Passes cloud-disk upload start and progress on to an upload task. On completion it parses the
 * raw response as JSON. A result of 1 marks success, schedules a success runnable after one second
 * and binds a new cloud-disk attachment to the note. Any other result, or JSON that cannot be
 * parsed, marks failure and schedules a failure runnable after one second.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.bookshelf.imports.ImportFileInfo;
import com.elnoren.mobile.clouddisk.CloudDiskUtils;
import com.elnoren.mobile.clouddisk.CloudFileUploader;
import com.elnoren.mobile.clouddisk.UploadTask;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements CloudFileUploader.UploadListener {

	final NoteEditFragment fragment;
	final UploadTask uploadTask;
	final ImportFileInfo importInfo;

	UploadCallback(NoteEditFragment f, UploadTask t, ImportFileInfo ii) {
		fragment = f;
		uploadTask = t;
		importInfo = ii;
	}

	@Override
	public void onStart() {
		uploadTask.onStart();
	}

	@Override
	public void onComplete(Result result) {
		// When the fragment is finishing, the result is dropped, and the task gets neither success
		// nor failure.
		if (!fragment.isFinishing()) {
			String data = result.getRawData();
			try {
				JSONObject jsonObject = new JSONObject(data);
				// optInt returns 0 when the result key is absent, which takes the failure branch.
				if (jsonObject.optInt("result") == 1) {
					uploadTask.onSuccess();
					fragment.handler.postDelayed(new UploadSucceededRunnable(this), 1000);

					Attachment att = new Attachment();
					// The attachment points to the imported file under the /Upload-Files folder of
					// the current user's cloud disk and is given attachment type 18.
					att.setAtt_clouddisk(CloudDiskUtils.createCloudDiskFile(importInfo, "/Upload-Files", fragment.currentUser.getId()));
					att.setAttachmentType(18);
					fragment.bindAttachmentItem(att);
					fragment.refreshAttachments();
				} else {
					uploadTask.onFailure();
					fragment.handler.postDelayed(new UploadFailedRunnable(this), 1000);
					// optString returns an empty string when errorMsg is missing, and that string
					// is still passed to the toast.
					ToastUtils.showText(fragment.mActivity, jsonObject.optString("errorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				uploadTask.onFailure();
				fragment.handler.postDelayed(new UploadFailedRunnable(this), 1000);
			}
		}
	}

	@Override
	public void onProgress(int curProgress, int total) {
		uploadTask.onProgress(curProgress, total);
	}
}
