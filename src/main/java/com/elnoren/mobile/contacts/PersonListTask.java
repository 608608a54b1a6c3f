package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads lists from the server: load takes pairs of a URL (answering a TDataList) and the name of
 * the class of its rows. The listener gets the first list, null when one could not be had.
 */
public class PersonListTask<T> extends AsyncTask<String, Void, List<List<?>>> {
    private TaskCallback listener;

    public PersonListTask(Context context) {
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public void load(String[] urlsAndClasses) {
        execute(urlsAndClasses);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected List<List<?>> doInBackground(String... args) {
        List<List<?>> lists = new ArrayList<List<?>>();
        try {
            for (int i = 0; i + 1 < args.length; i += 2) {
                TDataList<?> page = JsonHelper.getInstance().fromJson(NetworkUtils.get(args[i]),
                        TypeToken.getParameterized(TDataList.class, Class.forName(args[i + 1])).getType());
                if (page.getResult() != 1) {
                    return null;
                }
                lists.add(page.getData().getList());
            }
            return lists;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<List<?>> lists) {
        if (listener != null) {
            listener.onPostExecute(lists == null ? null : lists.get(0));
        }
    }
}
