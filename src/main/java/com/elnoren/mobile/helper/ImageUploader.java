/*
 * Uploads the files at the given paths one at a time on an AsyncTask: each file is read whole into
 * memory, posted as image/jpeg, and the address in the server's answer is collected. The callback
 * runs on the main thread with the addresses in path order, or with null if any upload is refused
 * or any step throws. In that case the addresses already collected are dropped.
 */
package com.elnoren.mobile.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads picture files one after another; the callback gets their addresses in the same order,
 * or null when one fails.
 */
public class ImageUploader {

    public interface Callback {
        void onUploaded(List<String> urls);
    }

    public static void upload(final Activity activity, final List<String> paths, final Callback callback) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> urls = new ArrayList<String>();
                try {
                    for (String path : paths) {
                        File file = new File(path);
                        // The whole file is read into one array that becomes the upload body; read
                        // is called repeatedly because a single call may return fewer bytes than
                        // asked for.
                        byte[] body = new byte[(int) file.length()];
                        FileInputStream in = new FileInputStream(file);
                        try {
                            for (int read = 0; read < body.length; ) {
                                read += in.read(body, read, body.length - read);
                            }
                        } finally {
                            in.close();
                        }
                        TData<String> answer = JsonHelper.getInstance().fromJson(NetworkUtils.request(
                                ApiUrls.getMediaUploadUrl(activity, file.getName()), "image/jpeg", body),
                                new TypeToken<TData<String>>() {
                                }.getType());
                        // One missing or refused answer ends the whole batch, and the remaining
                        // paths are not tried.
                        if (answer == null || answer.getResult() != 1) {
                            return null;
                        }
                        urls.add(answer.getData());
                    }
                    return urls;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<String> urls) {
                callback.onUploaded(urls);
            }
        }.execute();
    }
}
