package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Flower statistics from the server: the signed-in user's (kept, and cached on the device) and
 * any other user's.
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
}
