/*
 * Acts as the callback of a NoticeDetailTask that it starts itself. execute creates the task,
 * points it back at this object and runs the URL. onPostExecute then applies the server's answer
 * to the notice held since construction. The delete confirm listener passes type 1 and the recall
 * confirm listener passes 0.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeDetailTask;
import com.elnoren.mobile.notify.event.NoticeOperEvent;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a recall or delete for a notice. On success a delete (event type 1) removes the row; a
 * recall (type 0) takes the server's status for it.
 */
class NoticeOperTask extends TaskCallback {
    final NoticeListFragment fragment;
    final NoticeInfo notice;
    /**
     * 1 means delete; any other value is handled as a recall.
     */
    final int type;

    NoticeOperTask(NoticeListFragment fragment, NoticeInfo notice, int type) {
        this.fragment = fragment;
        this.notice = notice;
        this.type = type;
    }

    /**
     * Each call starts a new task, since an AsyncTask instance can run only once.
     */
    void execute(String url) {
        NoticeDetailTask task = new NoticeDetailTask();
        task.setCallback(this);
        task.execute(url);
    }

    @Override
    public void onPostExecute(Object result) {
        TData<NoticeInfo> data = (TData<NoticeInfo>) result;
        if (data == null || data.getResult() != 1) {
            ToastUtils.showText(fragment.mActivity, data == null ? "网络请求失败" : data.getErrorMsg());
            return;
        }
        // On success the server's message is shown for either operation.
        ToastUtils.showText(fragment.mActivity, data.getMsg());
        if (type == 1) {
            // Removal goes out on the event bus, so every subscriber holding this notice can drop
            // it.
            EventBus.getDefault().post(new NoticeOperEvent(notice, 1));
        } else {
            // Only the status is copied from the returned notice onto the row's object, then the
            // list redraws in place.
            notice.setStatus(data.getData().getStatus());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
