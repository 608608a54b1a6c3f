/*
 * Applies a publish result for the fragment. On success it posts a notes-refresh event in note
 * mode, shows a success toast and can open the published note. On failure it shows the server's
 * message, or a fixed network-failure text when there is none. The success path and the no-message
 * failure path both set RESULT_OK and finish the activity.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.note.event.RefreshNotesEvent;
import com.elnoren.mobile.note.event.SaveResult;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

class PublishResultRunnable implements Runnable {

	final NoteEditFragment fragment;
	final SaveResult saveResult;

	PublishResultRunnable(NoteEditFragment f, SaveResult r) {
		fragment = f;
		saveResult = r;
	}

	@Override
	public void run() {
		// The loading view is hidden before the finishing check, so it is cleared even when
		// nothing else runs.
		fragment.loadingView.setVisibility(View.GONE);
		if (fragment.isFinishing()) {
			return;
		}
		if (saveResult.isSuccess()) {
			if (fragment.sourceType == ContactsModes.NOTE_MODE) {
				EventBus.getDefault().post(new RefreshNotesEvent());
			}
			ToastUtils.showText(fragment.mActivity, fragment.getString(R.string.note_endingsuccess));
			if (fragment.openNoteAfterPublish) {
				Intent i = new Intent(fragment.mActivity, ShowNoteActivity.class);
				i.putExtra("noteId", fragment.note.getCid());
				// With no notebook set, the note opens under the root with an empty cid, matching
				// the root entry that NotebookLoadTask builds.
				if (fragment.noteBook == null) {
					i.putExtra("notebookCid", "");
					i.putExtra("notebookName", "根目录");
				} else {
					i.putExtra("notebookCid", fragment.noteBook.getCid());
					i.putExtra("notebookName", fragment.noteBook.getName());
				}
				fragment.startActivity(i);
			}
		} else {
			if (!TextUtils.isEmpty(saveResult.getMessage())) {
				ToastUtils.showText(fragment.mActivity, saveResult.getMessage());
				// Returning here leaves the activity open, unlike the success path and the
				// fallback failure path.
				return;
			}
			ToastUtils.showText(fragment.mActivity, "您当前网络状态不佳，发表失败，笔记将保存到您的移动设备中，网络条件好时自动上传");
		}
		fragment.mActivity.setResult(Activity.RESULT_OK);
		fragment.finishActivity();
	}
}
