package com.elnoren.mobile.group.branch;

import com.fanzhou.task.AsyncCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

/**
 * Handles the result of an async task that returns TData: result code 1 reloads the topic fragment
 * if it exists, and any other code shows the returned error message as a toast. Pre-execute and
 * progress events are ignored.
 */
class TaskCallback implements AsyncCallback {
    final TestResourceTopicListFragment fragment;

    TaskCallback(TestResourceTopicListFragment testResourceTopicListFragment) {
        fragment = testResourceTopicListFragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    @Override
    public void onPostExecute(Object result) {
        // A result that is not a TData throws ClassCastException here.
        TData<Object> rs = (TData<Object>) result;
        if (rs.getResult() == 1) {
            if (fragment.topicFragment != null) {
                fragment.topicFragment.reload();
            }
        } else {
            ToastUtils.showToast(fragment.mActivity, rs.getErrorMsg());
        }
    }
}
