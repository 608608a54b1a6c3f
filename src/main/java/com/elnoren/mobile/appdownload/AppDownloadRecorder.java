/*
 * Records downloads through one shared instance in the private "appDownloads" preferences, keyed
 * by the task's URL, with the file path as the value.
 */
package com.elnoren.mobile.appdownload;

import android.content.Context;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;

/**
 * Remembers which apps the user downloaded, and to which file.
 */
public class AppDownloadRecorder {
    private static final AppDownloadRecorder INSTANCE = new AppDownloadRecorder();

    public static AppDownloadRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Context context, DownloadTask task) {
        // A repeated URL overwrites the path stored before.
        context.getSharedPreferences("appDownloads", Context.MODE_PRIVATE).edit()
                .putString(task.getUrl(), task.getFile().getPath()).apply();
    }
}
