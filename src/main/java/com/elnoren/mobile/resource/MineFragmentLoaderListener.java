/*
 * Builds the current user's list of records from the local log store on the loader's background
 * thread. Logs that are null or lack a category, key or resource JSON are dropped. The JSON of
 * each remaining log is parsed into a Resource, and logs whose parsed Resource is missing or has
 * no category or content are dropped too. The parsed resource is attached to each kept log, and
 * the cleaned list is set as the result data with status 1.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.store.ResourceLogStore;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MineFragmentLoaderListener implements DataLoader.OnLoadingListener {
    final MineFragment fragment;

    MineFragmentLoaderListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingInBackground(DataLoader loader, Result result) {
        // Nothing is loaded once the hosting activity is finishing, and the result is left
        // untouched.
        if (ActivityUtils.isFinishing(fragment.getActivity())) {
            return;
        }
        UserInfo userInfo = LoginManager.getInstance(loader.getContext()).getUser();
        ResourceLogStore store = ResourceLogStore.getInstance(fragment.getActivity());

        // store.clear() runs only while logsCleaned is false. The flag is then set, so later loads
        // skip the clear unless something resets it.
        if (!fragment.logsCleaned) {
            store.clear();
            fragment.logsCleaned = true;
        }

        List<ResourceLog> logs = new ArrayList<ResourceLog>();
        logs.addAll(store.getLogs(userInfo.getId()));
        logs.addAll(store.getLogs(userInfo.getId(), 50));
        store.deleteLogs(userInfo.getId(), 50);

        Gson gson = JsonHelper.getInstance();
        Iterator<ResourceLog> iterator = logs.iterator();
        while (iterator.hasNext()) {
            ResourceLog log = iterator.next();
            if (log == null ||
                    StringUtils.isEmpty(log.getCataid()) ||
                    StringUtils.isEmpty(log.getKey()) ||
                    StringUtils.isEmpty(log.getResourceJson())) {
                iterator.remove();
                continue;
            }

            Resource res = gson.fromJson(log.getResourceJson(), Resource.class);
            if (res == null ||
                    StringUtils.isEmpty(res.getCataid()) ||
                    StringUtils.isEmpty(res.getContent())) {
                iterator.remove();
                continue;
            }
            log.setResource(res);
        }
        result.setData(logs);
        result.setStatus(1);
    }
}
