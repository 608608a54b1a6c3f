/*
 * Builds one flower-count request from the puids when they are set, otherwise from the uids, and
 * runs it through HttpRequestTask. A reply whose result is 1 becomes a List of FriendFlowerData;
 * anything else becomes null. The two fetch methods wrap request: one tells an OnFetchListener
 * whether it worked, an error text and the list, and the other packs the list into a one-page
 * TDataList for a TaskCallback. Set the uids, persons or puids before fetching.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches the flower counts of some persons (by uid, or by puid with setPuids); the callback gets a
 * List of FriendFlowerData, or null when the request failed (fetch with a TaskCallback: them as the
 * one page of a TDataList).
 */
public class FlowerDataFetcher {
    private final Context context;
    /**
     * Starts empty, so a request made without setUids or setPersons joins no uids into the URL.
     */
    private List<String> uids = new ArrayList<String>();
    /**
     * Stays null until setPuids is called; after that any non-null list, even an empty one, makes
     * request use the puid URL and ignore the uids.
     */
    private List<String> puids;

    public interface OnFetchListener {
        void onFetch(boolean success, String error, List<FriendFlowerData> flowers);
    }

    public FlowerDataFetcher(Context context) {
        this.context = context;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public void setPersons(List<ContactPersonInfo> persons) {
        // Replaces the uid list instead of adding to it, so values from an earlier setUids are
        // dropped.
        uids = new ArrayList<String>();
        for (ContactPersonInfo person : persons) {
            uids.add(person.getUid());
        }
    }

    public void setPuids(List<String> puids) {
        this.puids = puids;
    }

    public void fetch(final OnFetchListener listener) {
        request(new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                // A null result means failure: success is false, the error text is set and the
                // list is null; otherwise there is no error and the list is passed on.
                listener.onFetch(result != null, result == null ? "网络请求失败" : null, (List<FriendFlowerData>) result);
            }
        });
    }

    public void fetch(final TaskCallback callback) {
        request(new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The page stays null on failure, so the callback sees null just as request
                // reports it; on success, result 1 marks the page as good.
                TDataList<FriendFlowerData> page = null;
                if (result != null) {
                    page = new TDataList<FriendFlowerData>();
                    page.setResult(1);
                    page.setData(new TList<FriendFlowerData>());
                    page.getData().setList((List<FriendFlowerData>) result);
                }
                callback.onPostExecute(page);
            }
        });
    }

    public void request(final TaskCallback callback) {
        // Example: puids ["a","b"] puts "a,b" into the puid URL; with puids null, the uids are
        // joined the same way into the uid URL.
        String url = puids != null ? ApiUrls.getFlowerCountsByPuidUrl(TextUtils.join(",", puids))
                : ApiUrls.getFlowerCountsUrl(TextUtils.join(",", uids));
        new HttpRequestTask<FriendFlowerData[]>(context, url,
                FriendFlowerData[].class, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                TData<FriendFlowerData[]> data = (TData<FriendFlowerData[]>) result;
                // A null reply or any result other than 1 becomes null; Arrays.asList wraps the
                // returned array as a fixed-size list.
                callback.onPostExecute(data == null || data.getResult() != 1 ? null : Arrays.asList(data.getData()));
            }
        }).execute();
    }
}
