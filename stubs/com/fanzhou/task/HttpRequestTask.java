/*
 * Replacement for the maker's shared library (com.fanzhou): GETs the URL, or POSTs the form when
 * params are given, in the background. The callback gets the answer's text for String, or
 * TData<T> parsed with Gson for any other class; null when the request failed.
 */
package com.fanzhou.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;

import java.util.List;

public class HttpRequestTask<T> extends AsyncTask<String, Void, Object> {
    private final String url;
    private final List<NameValuePair> params;
    private final Class<T> dataClass;
    private final TaskCallback callback;

    public HttpRequestTask(Context context, String url, Class<T> dataClass, TaskCallback callback) {
        this(context, url, null, dataClass, callback);
    }

    public HttpRequestTask(Context context, String url, List<NameValuePair> params, Class<T> dataClass,
                           TaskCallback callback) {
        this.url = url;
        this.params = params;
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(String... ignored) {
        try {
            String text = params == null ? NetworkUtils.get(url) : NetworkUtils.post(url, params);
            if (dataClass == String.class) {
                return text;
            }
            return JsonHelper.getInstance().fromJson(text, TypeToken.getParameterized(TData.class, dataClass).getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
