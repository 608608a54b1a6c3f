/*
 * Fetches the resources of a group's root folder on an AsyncTask. onPreExecute tells the listener
 * that the load started, doInBackground downloads and parses on a worker thread, and onPostExecute
 * reports success or error back on the main thread. Both outcomes come with the same root
 * Resource, which is created before the task starts.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.NetworkUtils;

import java.util.List;

/**
 * Loads what a group holds in its root resource folder, in the background, and reports it to a
 * GroupInfoListener.
 */
public class GroupInfoLoader {

    public interface GroupInfoListener {
        void onLoadStart();

        void onLoadSuccess(Resource folder, List<Resource> children);

        void onLoadError(Resource folder, String errorMsg);

        void onDataChanged();
    }

    /**
     * Only the group's id is read, to build the request URL.
     */
    private final Group group;
    private final Context context;

    public GroupInfoLoader(Group group, UserInfo userInfo, Context context) {
        this.group = group;
        this.context = context;
    }

    public void load(final GroupInfoListener listener) {
        final Resource root = ResourceFolderManager.createRootFolder();
        final String url = ApiUrls.getGroupResourceUrl(1, group.getId(), -1L, 0);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected void onPreExecute() {
                listener.onLoadStart();
            }

            @Override
            protected Result doInBackground(Void... voids) {
                Result result = new Result();
                try {
                    // If the request throws, no raw data is set and a failure message is set
                    // instead; parsing below still runs.
                    result.setRawData(NetworkUtils.get(url));
                } catch (Exception e) {
                    result.setMessage("网络请求失败");
                }
                DataParser.parseList3(context, result, Resource.class);
                return result;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Result result) {
                // Status 1 is success, and its data is taken as the parsed List of Resource; any
                // other status goes to onLoadError with the result's message.
                if (result.getStatus() == 1) {
                    listener.onLoadSuccess(root, (List<Resource>) result.getData());
                } else {
                    listener.onLoadError(root, result.getMessage());
                }
            }
        }.execute();
    }
}
