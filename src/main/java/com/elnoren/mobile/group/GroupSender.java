/*
 * Posts a list of attachments to a group as a new topic, through one shared instance that keeps no
 * state. sendAttachments runs an AsyncTask in three steps. First the listener's onPreExecute runs
 * on the UI thread. Then a worker thread posts uid, circleId and the attachments as JSON. Finally
 * onPostExecute hands the parsed TData to the listener.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Posts attachments to a group as a new topic by the user. The listener gets the server's
 * TData answer; a failed request answers result 0 with the error.
 */
public class GroupSender {
    private static final GroupSender INSTANCE = new GroupSender();

    public static GroupSender getInstance() {
        return INSTANCE;
    }

    public void sendAttachments(Activity activity, final Group group, final UserInfo user,
                                final ArrayList<Attachment> attachments, final AsyncTaskListener listener) {
        new AsyncTask<Void, Void, TData<Object>>() {
            @Override
            protected void onPreExecute() {
                // listener is called without a null check, so callers must pass one.
                listener.onPreExecute();
            }

            @Override
            protected TData<Object> doInBackground(Void... voids) {
                // user and group are read here on the worker thread, so both must be non-null.
                ArrayList<NameValuePair> params = ApiUrls.buildParams(
                        new String[]{"uid", "circleId", "attachment"},
                        new String[]{user.getId(), group.getId(), JsonHelper.getInstance().toJson(attachments)});
                try {
                    // The TypeToken keeps the TData<Object> type for parsing; any exception from
                    // posting or parsing goes to the catch.
                    return JsonHelper.getInstance().fromJson(NetworkUtils.post(ApiUrls.getPostTopicUrl(), params),
                            new TypeToken<TData<Object>>() { }.getType());
                } catch (Exception e) {
                    TData<Object> failed = new TData<>();
                    failed.setErrorMsg("网络请求失败");
                    return failed;
                }
            }

            @Override
            protected void onPostExecute(TData<Object> result) {
                listener.onPostExecute(result);
            }
        }.execute();
    }
}
