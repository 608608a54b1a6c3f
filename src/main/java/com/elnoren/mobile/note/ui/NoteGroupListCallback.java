/*
 * Task listener that passes the note list of a successful load to the host's cache once the
 * activity is checked as not destroyed. A null result, a result other than 1 or a null list is
 * ignored without feedback.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ActivityUtils;

/**
 * 将加载到的列表缓存下来
 */
class NoteGroupListCallback extends TaskListenerAdapter {

    final ShareDynamicFragment host;

    NoteGroupListCallback(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ActivityUtils.isDestroyed(host.getActivity())) {
            return;
        }
        if (result != null) {
            TDataList tret = (TDataList)result;
            if (tret.getResult() == 1) {
                if (tret.getData().getList() != null) {
                    host.keepNoteInfoToCache(tret.getData().getList());
                }
            }
        }
    }

}
