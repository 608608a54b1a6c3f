/*
 * Handles the end of an async task whose result is a TData. Result 1 refreshes the embedded topic
 * list if one exists, and any other value shows the error message as a toast. The pre-execute and
 * progress hooks do nothing.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.to.TData;

class ResultTaskCallback implements AsyncTaskListener {
    final ResourceTopicListFragment fragment;

    ResultTaskCallback(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progresses) {
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast requires the task to deliver a TData.
        TData data = (TData) result;
        if (data.getResult() == 1) {
            if (this.fragment.topicListFragment != null) {
                this.fragment.topicListFragment.refresh();
            }
        } else {
            ToastUtils.showText(this.fragment.mActivity, data.getErrorMsg());
        }
    }
}
