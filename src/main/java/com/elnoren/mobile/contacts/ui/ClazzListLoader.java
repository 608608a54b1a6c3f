/*
 * Fetches the class list off the main thread and hands it to ClazzListFragment. The background
 * step downloads and parses the JSON and reports failure through publishProgress, so showError
 * runs on the UI thread. onPostExecute then hides the loading view and ends any refresh. For a
 * non-null result it replaces the fragment's clazzes contents and notifies the adapter. Classes
 * nested under courses are added before the top-level clazz array, so they win when ids repeat.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.JsonModelParser;
import com.elnoren.mobile.R;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ClazzListLoader extends AsyncTask<String, Boolean, List<Clazz>> {
    final ClazzListFragment fragment;

    ClazzListLoader(ClazzListFragment clazzListFragment) {
        this.fragment = clazzListFragment;
    }

    @Override
    protected List<Clazz> doInBackground(String... urls) {
        return parseClazzes(urls);
    }

    @Override
    protected void onPostExecute(List<Clazz> list) {
        showClazzes(list);
    }

    @Override
    protected void onProgressUpdate(Boolean... succeeded) {
        showError(succeeded);
    }

    protected List<Clazz> parseClazzes(String... urls) {
        // Only the first URL passed to execute is used.
        String decodeResponse = NetworkUtils.getString(urls[0], false);
        List list;
        if (TextUtils.isEmpty(decodeResponse)) {
            publishProgress(false);
            list = null;
        } else {
            JsonModelParser clazzParser = new JsonModelParser(Clazz.class);
            JsonModelParser courseParser = new JsonModelParser(Course.class);
            try {
                // Reads data[0]; a missing data array makes the next call throw a
                // NullPointerException, which the catch below treats like any other parse error.
                JSONObject data = new JSONObject(decodeResponse).optJSONArray("data").optJSONObject(0);
                ArrayList clazzList = clazzParser.parseList(data, "clazz");
                ArrayList courses = courseParser.parseList(data, "course");
                list = new ArrayList();
                if (courses != null) {
                    for (Course course : (ArrayList<Course>) courses) {
                        List<Clazz> courseClazzes = course.clazzList;
                        // The course drops its reference to its clazz list while the loop uses the
                        // local copy; if a course has no clazz list, the loop throws and the whole
                        // load fails.
                        course.clazzList = null;
                        for (Clazz clazz : courseClazzes) {
                            clazz.course = course;
                            // State 1 marks classes reached through a course, which ClazzAdapter
                            // shows with the tag.
                            clazz.state = 1;
                            this.fragment.addClazzIfAbsent(list, clazz);
                        }
                    }
                }
                if (clazzList != null) {
                    for (Clazz clazz : (ArrayList<Clazz>) clazzList) {
                        this.fragment.addClazzIfAbsent(list, clazz);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure shows the error and the retry view and returns null. The old rows
                // stay.
                publishProgress(false);
                list = null;
            }
        }
        return list;
    }

    protected void showError(Boolean... succeeded) {
        // Only false is published in this class, so this branch runs on every failure.
        if (!succeeded[0]) {
            ToastUtils.showText(this.fragment.mActivity, R.string.exception_data_get_error);
            this.fragment.retryView.setVisibility(View.VISIBLE);
        }
    }

    protected void showClazzes(List<Clazz> list) {
        this.fragment.loadingView.setVisibility(View.GONE);
        if (this.fragment.listView.isRefreshing()) {
            this.fragment.listView.refreshComplete();
        }
        // refreshComplete is called again whether or not a refresh was running.
        this.fragment.listView.refreshComplete();
        // The empty view appears only when a load succeeded but produced zero classes.
        if (list != null) {
            this.fragment.clazzes.clear();
            this.fragment.clazzes.addAll(list);
            if (this.fragment.clazzes.isEmpty()) {
                this.fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.fragment.emptyView.setVisibility(View.GONE);
            }
            this.fragment.clazzAdapter.notifyDataSetChanged();
        }
    }
}
