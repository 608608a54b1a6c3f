/*
 * On a background thread, registers the photo just taken in the image store and broadcasts a
 * media-scan request for that file. It does nothing when the file does not exist.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.GroupFileDao;

class MediaScanThread extends Thread {

	final NoteEditFragment fragment;

	MediaScanThread(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		if (fragment.takePhotoFile.exists()) {
			// 加入系统媒体数据库
			try {
				new GroupFileDao().insertImage(fragment.mActivity,
						fragment.takePhotoFileName, fragment.takePhotoFile.getAbsolutePath());
				// 通知图库更新
				fragment.mActivity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(fragment.takePhotoFile)));
			} catch (Exception e) {
				// Any failure is only printed, and the thread ends without retrying.
				e.printStackTrace();
			}
		}
	}
}
