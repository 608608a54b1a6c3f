package com.elnoren.mobile.rss;

import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the channel list at the given address in the background. The callback's onPostExecute
 * gets the TData of the channels, or null when the request failed; a cancelled load reports
 * nothing.
 */
public class RssChannelLoader extends AsyncTask<String, Void, TData<List<RssChannelInfo>>> {
    private static final Type TYPE = TypeToken.getParameterized(TData.class,
            TypeToken.getParameterized(List.class, RssChannelInfo.class).getType()).getType();

    private final TaskCallback callback;

    public RssChannelLoader(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected TData<List<RssChannelInfo>> doInBackground(String... urls) {
        try {
            return JsonHelper.getInstance().fromJson(NetworkUtils.get(urls[0]), TYPE);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(TData<List<RssChannelInfo>> result) {
        callback.onPostExecute(result);
    }
}
