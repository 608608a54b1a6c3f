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

/**
 * Fetches and merges the class list off the main thread. Progress carries only a failure flag.
 */
class ClazzListLoader extends AsyncTask<String, Boolean, List<Clazz>> {
    final ClazzListFragment fragment;

    ClazzListLoader(ClazzListFragment clazzListFragment) {
        this.fragment = clazzListFragment;
    }

    @Override
    protected List<Clazz> doInBackground(String... strArr) {
        return parseClazzes(strArr);
    }

    @Override
    protected void onPostExecute(List<Clazz> list) {
        showClazzes(list);
    }

    @Override
    protected void onProgressUpdate(Boolean... boolArr) {
        showError(boolArr);
    }

    protected List<Clazz> parseClazzes(String... strArr) {
        // Only the first URL is used.
        String decodeResponse = NetworkUtils.getString(strArr[0], false);
        List list;
        // An empty response shows the error and the retry view. Returning null keeps the current
        // rows.
        if (TextUtils.isEmpty(decodeResponse)) {
            publishProgress(new Boolean[]{Boolean.valueOf(false)});
            list = null;
        } else {
            JsonModelParser jsonModelParser = new JsonModelParser(Clazz.class);
            JsonModelParser jsonModelParser2 = new JsonModelParser(Course.class);
            try {
                // Reads the first object of the data array, and both lists come from it. Missing
                // keys throw, are caught below, and leave the result null.
                JSONObject optJSONArray = new JSONObject(decodeResponse).optJSONArray("data").optJSONObject(0);
                ArrayList parseList = jsonModelParser.parseList(optJSONArray, "clazz");
                ArrayList parseList2 = jsonModelParser2.parseList(optJSONArray, "course");
                list = new ArrayList();
                if (parseList2 != null) {
                    // Course entries are added first, so they win over duplicates in the plain
                    // clazz list.
                    for (Course course : (ArrayList<Course>) parseList2) {
                        List<Clazz> list2 = course.clazzList;
                        // The course drops its nested list once each class points back to it. A
                        // course with no nested list throws and ends the parse.
                        course.clazzList = null;
                        for (Clazz clazz : list2) {
                            clazz.course = course;
                            clazz.state = 1;
                            this.fragment.addClazzIfAbsent(list, clazz);
                        }
                    }
                }
                if (parseList != null) {
                    for (Clazz clazz : (ArrayList<Clazz>) parseList) {
                        this.fragment.addClazzIfAbsent(list, clazz);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure shows the error and the retry view and returns null. The old rows
                // stay.
                publishProgress(new Boolean[]{Boolean.valueOf(false)});
                list = null;
            }
        }
        return list;
    }

    protected void showError(Boolean... boolArr) {
        if (!boolArr[0].booleanValue()) {
            ToastUtils.showText(this.fragment.mActivity, R.string.exception_data_get_error);
            this.fragment.retryView.setVisibility(View.VISIBLE);
        }
    }

    protected void showClazzes(List<Clazz> list) {
        // The loading and refresh indicators are reset on every outcome, including failure.
        this.fragment.loadingView.setVisibility(View.GONE);
        if (this.fragment.listView.isRefreshing()) {
            this.fragment.listView.refreshComplete();
        }
        this.fragment.listView.refreshComplete();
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
