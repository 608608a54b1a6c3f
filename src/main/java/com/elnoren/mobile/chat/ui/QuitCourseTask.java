/*
 * In the background, GETs the quit-course URL, or with dissolve the dissolve-class URL, and parses
 * the reply as TData. On the screen's thread it hides the loading view. A result of 1 shows the
 * server's message and closes the activity with RESULT_OK; any other result shows the error
 * message.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Quits the course (given its id) on the server, or with dissolve its class (given the class id);
 * done, the screen closes with RESULT_OK; else the server's error shows.
 */
class QuitCourseTask extends AsyncTask<String, Void, TData<Object>> {
    final CourseGroupDetailFragment fragment;
    final boolean dissolve;

    QuitCourseTask(CourseGroupDetailFragment fragment) {
        // The default is quitting the course, not dissolving.
        this(fragment, false);
    }

    QuitCourseTask(CourseGroupDetailFragment fragment, boolean dissolve) {
        this.fragment = fragment;
        this.dissolve = dissolve;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected TData<Object> doInBackground(String... ids) {
        try {
            // Only ids[0] is used: the course id when quitting, the class id when dissolving.
            String url = dissolve ? ApiUrls.getDissolveClassUrl(fragment.mActivity, ids[0])
                    : ApiUrls.getQuitCourseUrl(fragment.mActivity, ids[0]);
            return JsonHelper.getInstance().fromJson(NetworkUtils.get(url), TData.class);
        } catch (Exception e) {
            // Any failure in the request or the parsing becomes null, which shows the generic
            // toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(TData<Object> result) {
        // Nothing is touched once the fragment is finishing.
        if (fragment.isFinishing()) {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        if (result == null) {
            ToastUtils.showToast(fragment.mActivity);
        } else if (result.getResult() != 1) {
            ToastUtils.showText(fragment.mActivity, result.getErrorMsg());
        } else {
            ToastUtils.showText(fragment.mActivity, result.getMsg());
            fragment.mActivity.setResult(Activity.RESULT_OK);
            fragment.mActivity.finish();
        }
    }
}
