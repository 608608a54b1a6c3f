package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Asks the server for an action: execute(url) GETs it, execute(url, params) POSTs the params. The
 * callback gets the answer's TMsg, null when it could not be had.
 */
public class AsyncRequestTask extends AsyncTask<Object, Void, TMsg<String>> {
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected TMsg<String> doInBackground(Object... params) {
        try {
            String url = (String) params[0];
            String answer = params.length > 1 ? NetworkUtils.post(url, (List<NameValuePair>) params[1])
                    : NetworkUtils.get(url);
            return JsonHelper.getInstance().fromJson(answer, new TypeToken<TMsg<String>>() { }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(TMsg<String> msg) {
        if (callback != null) {
            callback.onPostExecute(msg);
        }
    }
}
