/*
 * Runs two user actions on a resource and reports both through one Callback, tagging the result
 * with ACTION_SHARE or ACTION_COLLECT. share requests the share URL itself on the thread pool and
 * delivers the parsed message in onPostExecute. collect hands the work to ResourceSubscribeManager
 * and reposts its completion onto the main looper. In both cases the callback receives only the
 * server's message, not a status.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.NetworkUtils;

/**
 * Sharing one of the user's resources with the unit, and collecting one into the user's
 * collection; the callback hears the start and, on the main thread, the server's message.
 */
public class ResourceActionHelper {
    public static final int ACTION_SHARE = 1;
    public static final int ACTION_COLLECT = 2;

    public interface Callback {
        void onStart();

        void onComplete(int action, String msg);
    }

    public void share(final Activity activity, final Resource resource, final Callback callback) {
        // Called on the caller's thread before the task is queued, so onStart always comes before
        // onComplete.
        callback.onStart();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Result result = new Result();
                // Runs off the main thread; parseResultStatus fills the message from the raw text
                // before it is read.
                result.setRawData(NetworkUtils.getString(ApiUrls.getShareResourceUrl(ApiUrls.getUid(activity),
                        resource.getCataid(), resource.getKey()), false));
                DataParser.parseResultStatus(activity, result);
                return result.getMessage();
            }

            @Override
            protected void onPostExecute(String msg) {
                callback.onComplete(ACTION_SHARE, msg);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void collect(Activity activity, Resource resource, final Callback callback) {
        // Bound to the main looper, so onComplete reaches the callback on the main thread
        // whichever thread the subscribe manager finishes on.
        final Handler handler = new Handler(Looper.getMainLooper());
        ResourceSubscribeManager.getInstance().subscribe(activity, resource, new ResourceSubscribeManager.SubscribeCallback() {
            @Override
            public void onStart() {
                // Passed through without posting, so it runs on whatever thread
                // ResourceSubscribeManager calls it from.
                callback.onStart();
            }

            @Override
            public void onComplete(final Result result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(ACTION_COLLECT, result.getMessage());
                    }
                });
            }
        });
    }
}
