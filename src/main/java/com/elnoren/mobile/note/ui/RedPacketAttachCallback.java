/*
 * Takes the result of the red-packet task as a TData and shows a toast only on failure, and only
 * while the activity is not finishing.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Tells when the server did not tie the note's red packets to it.
 */
class RedPacketAttachCallback extends TaskCallback {
    final NoteEditFragment fragment;

    RedPacketAttachCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        if (!ActivityUtils.isFinishing(fragment.getActivity()) && (data == null || data.getResult() != 1)) {
            // A null result gets a fixed message; otherwise the server's own error text is shown.
            ToastUtils.showText(fragment.mActivity, data == null ? "红包关联失败" : data.getErrorMsg());
        }
    }
}
