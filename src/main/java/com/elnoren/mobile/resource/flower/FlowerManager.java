package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

/**
 * Flower statistics from the server: the signed-in user's (kept, and cached on the device), any
 * other user's, and those of some persons (uids joined by commas) as UserFlower.
 */
public class FlowerManager {

    /** The signed-in user's statistics arrived (action 2) or there are none. */
    public interface OnFlowerListener {
        void onFlowerChanged(int action);

        void onFlowerNone();
    }

    public interface LoadUserFlowerListener {
        void onLoadUserFlower(UserFlowerData data);
    }

    private static final int LOADER_FLOWERS = 0xF10;
    private static final FlowerManager INSTANCE = new FlowerManager();
    private UserFlowerData flowerInfo;

    public static FlowerManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's statistics last loaded, or null. */
    public UserFlowerData getFlowerInfo() {
        return flowerInfo;
    }

    public void loadFlowerInfo(final Activity activity, final OnFlowerListener listener) {
        final Context app = activity.getApplicationContext();
        loadUserFlower(activity, null, ApiUrls.getUid(activity), ApiUrls.getUid(activity), ApiUrls.getPuid(activity),
                new LoadUserFlowerListener() {
                    @Override
                    public void onLoadUserFlower(UserFlowerData data) {
                        if (data == null) {
                            listener.onFlowerNone();
                            return;
                        }
                        flowerInfo = data;
                        app.getSharedPreferences("flower", Context.MODE_PRIVATE).edit()
                                .putString(ApiUrls.getUid(app), JsonHelper.getInstance().toJson(data)).apply();
                        listener.onFlowerChanged(2);
                    }
                });
    }

    /** Takes the signed-in user's statistics cached on the device; answers whether there were any. */
    public boolean loadCachedFlowerInfo(Activity activity) {
        String json = activity.getSharedPreferences("flower", Context.MODE_PRIVATE).getString(ApiUrls.getUid(activity), null);
        if (json != null) {
            flowerInfo = JsonHelper.getInstance().fromJson(json, UserFlowerData.class);
        }
        return json != null;
    }

    /** The statistics of the user tuid (tpuid), as uid sees them; null when they can't be had. */
    public void loadUserFlower(Activity activity, LoaderManager loaderManager, final String uid, final String tuid,
                               String tpuid, final LoadUserFlowerListener listener) {
        new AsyncTask<Void, Void, UserFlowerData>() {
            @Override
            protected UserFlowerData doInBackground(Void... params) {
                TData<UserFlowerData> answer = JsonHelper.getInstance().fromJson(
                        NetworkUtils.getString(ApiUrls.getFlowerInfoUrl(tuid), false),
                        new TypeToken<TData<UserFlowerData>>() { }.getType());
                return answer == null || answer.getResult() != 1 ? null : answer.getData();
            }

            @Override
            protected void onPostExecute(UserFlowerData data) {
                listener.onLoadUserFlower(data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The flowers of the persons, on the LoaderManager; the callback gets a List of UserFlower, or null. */
    public void loadFlowers(final Context context, final LoaderManager loaderManager, String userId, String uids,
                            String extra, final TaskCallback callback) {
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getFlowerCountsUrl(uids));
        loaderManager.destroyLoader(LOADER_FLOWERS);
        loaderManager.initLoader(LOADER_FLOWERS, args, new LoaderManager.LoaderCallbacks<TData<UserFlower[]>>() {
            @Override
            public Loader<TData<UserFlower[]>> onCreateLoader(int id, Bundle args) {
                return new DepDataLoader<UserFlower[]>(context, args, UserFlower[].class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<UserFlower[]>> loader, TData<UserFlower[]> data) {
                loaderManager.destroyLoader(LOADER_FLOWERS);
                callback.onPostExecute(data.getResult() == 1 ? Arrays.asList(data.getData()) : null);
            }

            @Override
            public void onLoaderReset(Loader<TData<UserFlower[]>> loader) {
            }
        });
    }
}
