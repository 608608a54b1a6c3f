/*
 * Runs a GET on a background thread and parses the JSON reply into TData<NoticeInfo>. The result
 * goes to the callback on the UI thread. Detail fetches use it, and so do recall and delete
 * requests, whose replies have the same shape.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Loads one notice's detail (the server marks it read); the callback gets TData<NoticeInfo>, or
 * null when the request failed.
 */
public class NoticeDetailTask extends AsyncTask<String, Void, TData<NoticeInfo>> {
    /**
     * Set this before execute, because onPostExecute reads it only when the task completes.
     */
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected TData<NoticeInfo> doInBackground(String... urls) {
        try {
            // Only urls[0] is used; the anonymous TypeToken keeps the generic type so Gson builds
            // a NoticeInfo inside the TData.
            return JsonHelper.getInstance().fromJson(NetworkUtils.get(urls[0]),
                    new TypeToken<TData<NoticeInfo>>() { }.getType());
        } catch (Exception e) {
            // Any network or parse error becomes null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(TData<NoticeInfo> result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
