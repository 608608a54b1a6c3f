/*
 * Receives the flower-data fetch for NoteReadersFragment: when the activity is alive and the
 * TDataList holds a non-null list, the counts go to applyFlowerData and the adapter redraws.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ActivityUtils;

class NoteReadersLoadCallback extends TaskCallback {

    final NoteReadersFragment fragment;

    NoteReadersLoadCallback(NoteReadersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {

        if (ActivityUtils.isFinishing(fragment.getActivity()) || result == null) {
            return;
        }

        TDataList data = (TDataList) result;
        if (data.getData() != null) {
            TList list = data.getData();
            if (list.getList() != null) {
                fragment.applyFlowerData(list.getList());
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
