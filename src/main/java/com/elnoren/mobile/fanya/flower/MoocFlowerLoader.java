/*
 * Both loads go through request, which builds the counts URL from a comma-joined uid list (empty
 * for a full load) and restarts the loader under its own id. When data arrives, each member's
 * flower count is stored in the counts map before the item list goes to the callback. Entries are
 * never removed, so counts from earlier loads stay until a later load replaces them;
 * getFlowerCount answers 0 for a uid never loaded.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flowers of course members, loaded on a LoaderManager: load gives every member's item,
 * loadMemberFlowers refreshes the counts of some; getFlowerCount answers the last count known.
 */
public class MoocFlowerLoader {
    /**
     * Separate ids keep a full load and a members load from replacing each other when both are
     * running.
     */
    private static final int LOADER_ALL = 0xF11;
    private static final int LOADER_MEMBERS = 0xF12;
    private final Context context;
    private final LoaderManager loaderManager;
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public MoocFlowerLoader(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public void load(TaskCallback callback) {
        request(LOADER_ALL, "", callback);
    }

    public void loadMemberFlowers(List<MoocMemberItem> items, TaskCallback callback) {
        List<String> uids = new ArrayList<String>();
        for (MoocMemberItem item : items) {
            uids.add(item.getUid());
        }
        // For example, uids a, b and c become the single string a,b,c; an empty item list gives
        // the same empty string that load sends.
        request(LOADER_MEMBERS, TextUtils.join(",", uids), callback);
    }

    public int getFlowerCount(String uid) {
        Integer count = counts.get(uid);
        return count == null ? 0 : count;
    }

    private void request(final int id, String uids, final TaskCallback callback) {
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getFlowerCountsUrl(uids));
        // Destroying first makes initLoader create a new loader for the new URL instead of reusing
        // the old one and delivering its old result.
        loaderManager.destroyLoader(id);
        loaderManager.initLoader(id, args, new LoaderManager.LoaderCallbacks<TData<MoocMemberItem[]>>() {
            @Override
            public Loader<TData<MoocMemberItem[]>> onCreateLoader(int loaderId, Bundle args) {
                return new DepDataLoader<MoocMemberItem[]>(context, args, MoocMemberItem[].class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<MoocMemberItem[]>> loader, TData<MoocMemberItem[]> data) {
                // The finished loader is dropped at once, so the next request with this id always
                // starts fresh.
                loaderManager.destroyLoader(id);
                // Any result other than 1 passes null to the callback and leaves the stored counts
                // unchanged; a member without a count object is stored as 0.
                List<MoocMemberItem> items = data.getResult() == 1 ? Arrays.asList(data.getData()) : null;
                if (items != null) {
                    for (MoocMemberItem item : items) {
                        counts.put(item.getUid(), item.getCount() == null ? 0 : item.getCount().getFlower());
                    }
                }
                // The callback runs on success and failure alike and must not be null.
                callback.onPostExecute(items);
            }

            @Override
            public void onLoaderReset(Loader<TData<MoocMemberItem[]>> loader) {
            }
        });
    }
}
