package com.elnoren.mobile.group;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;

/**
 * Sends a praise (or its cancel) of a topic or note: GETs the URL in the background and hands the
 * answer, a TData (result 0 when the request failed), to the callback.
 */
public class GroupPraiseTask extends AsyncTask<String, Void, TData> {
    private AsyncTaskListener callback;

    public GroupPraiseTask(Context context) {
    }

    public void setCallback(AsyncTaskListener callback) {
        this.callback = callback;
    }

    public void executeTask(String[] urls) {
        execute(urls);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected TData doInBackground(String... urls) {
        try {
            return JsonHelper.getInstance().fromJson(NetworkUtils.get(urls[0]), TData.class);
        } catch (Exception e) {
            TData failed = new TData();
            failed.setErrorMsg("网络请求失败");
            return failed;
        }
    }

    @Override
    protected void onPostExecute(TData result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
