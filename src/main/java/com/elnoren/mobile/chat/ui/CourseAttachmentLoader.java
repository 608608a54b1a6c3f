/*
 * Fetches a course chat's attachment list over HTTP in a background AsyncTask, parses the JSON
 * envelope with Gson, and hands the outcome to the caller's callback on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.AsyncCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads a course chat's attachments from the server in the background; the callback gets the
 * List of Attachment, or null when it failed.
 */
class CourseAttachmentLoader {

    void loadAttachments(final String chatId, final AsyncCallback callback) {
        // Each call creates and executes a new task; calls are not de-duplicated.
        new AsyncTask<Void, Void, List<Attachment>>() {
            @Override
            protected List<Attachment> doInBackground(Void... params) {
                try {
                    TData<List<Attachment>> data = JsonHelper.getInstance().fromJson(
                            NetworkUtils.get(ApiUrls.getCourseAttachmentsUrl(chatId)),
                            new TypeToken<TData<List<Attachment>>>() { }.getType());
                    // A result code other than 1 counts as failure even when data is present.
                    return data.getResult() == 1 ? data.getData() : null;
                } catch (Exception e) {
                    // Network, parsing and null-envelope errors all collapse to null, the same as
                    // a server failure.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Attachment> attachments) {
                // Runs on the main thread, so the callback may touch views, but it must cope with
                // null.
                callback.onPostExecute(attachments);
            }
        }.execute();
    }
}
