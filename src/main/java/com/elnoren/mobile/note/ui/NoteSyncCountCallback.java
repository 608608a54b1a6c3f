/*
 * Acts on the count of unsynced notes: above 20 it shows the sync header with a prompt, 1 to 20
 * starts syncing at once and hides the header, and 0 or less hides it. A null result changes
 * nothing.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.fanzhou.task.AsyncTaskListener;

/**
 * 笔记未同步数量回调
 */
class NoteSyncCountCallback implements AsyncTaskListener {

    final ShareDynamicFragment host;

    NoteSyncCountCallback(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            // The task result must be an Integer, otherwise the cast fails.
            int count = (Integer) result;
            if (count > 0) {
                if (count > 20) {
                    host.syncIcon.setImageResource(R.drawable.icon_note_update);
                    if (count > 99) {
                        // For example, 150 shows the 99+ text while 35 shows its own count.
                        host.syncText.setText("您有99+条笔记未同步，点击同步");
                    } else {
                        host.syncText.setText("您有" + count + "条笔记未同步，点击同步");
                    }
                    host.syncText.setTextColor(host.mActivity.getResources().getColor(R.color.blue_0099ff));
                    host.syncHeaderView.setVisibility(View.VISIBLE);
                } else if (count <= 20) {
                    host.noteSyncManager.startSync();
                    host.syncHeaderView.setVisibility(View.GONE);
                }
            } else {
                host.syncHeaderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {

    }

}
