/*
 * Applies the result of a dynamic-list load task to the host fragment: it stops the refresh
 * indicator, merges the returned page into the shared dynamicList, advances the page counter and
 * tells the list view whether more pages exist. The cursor values indexUpdateTime and indexId
 * stored here are read by later loads through the host, and RefreshListener resets them together
 * with page and loadedCount.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.to.TDataDynamicList;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.NetworkUtils;

import java.util.List;

/**
 * 处理动态列表加载结果
 */
class DynamicListCallback extends TaskListenerAdapter {

    final ShareDynamicFragment host;

    DynamicListCallback(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onPostExecute(Object obj) {
        // Runs before the guards so the refresh indicator stops even when the result is dropped.
        host.listView.refreshComplete();
        if (ActivityUtils.isFinishing(host.mActivity)) {
            return;
        }
        // Once the host has loaded before and the network is available, the result is dropped
        // without any list change.
        if (host.hasLoadedOnce && NetworkUtils.isNetworkAvailable(host.mActivity)) {
            return;
        }
        // Results for page numbers above 25 are ignored, which caps how many pages can be merged.
        if (host.page > 25) {
            return;
        }
        if (obj != null) {
            TDataDynamicList tret = (TDataDynamicList)obj;
            if (tret.getResult() == 1) {
                host.loadingView.setVisibility(View.GONE);
                host.reloadView.setVisibility(View.GONE);
                // The adapter is pointed at the shared list only while it is empty, before the
                // merge, so later pages fill the same list object the adapter already holds.
                if (host.dynamicList.isEmpty()) {
                    host.adapter.setDataList(host.dynamicList);
                }
                List<DynamicDataInfo> resultList = tret.getData().getList();
                host.mergeIntoList(resultList);
                // After page 3 is merged its size becomes loadedCount, which ListScrollListener
                // compares with the visible rows to show the back-to-top view.
                if (host.page == 3) {
                    host.loadedCount = host.dynamicList.size();
                }
                host.adapter.notifyDataSetChanged();
                // Index values are stored as strings. An update time of "-1" or an empty page
                // clears hasMoreData.
                host.indexUpdateTime = tret.getData().getIndex_updateTime() + "";
                host.indexId = tret.getData().getIndex_Id() + "";
                if (!host.indexUpdateTime.equals("-1") && !resultList.isEmpty()) {
                    host.listView.setHasMoreData(true);
                } else {
                    host.listView.setHasMoreData(false);
                }
                // Incremented only for a result of 1, so a failed page keeps its number for the
                // next request.
                host.page++;
                host.listView.onLoadNextPageComplete(true, null);
            }
        } else {
            // 列表为空时显示重新加载
            if (host.dynamicList.isEmpty()) {
                // With no result and no rows, load-more is turned off and the list hidden; the
                // reload view appears only when the network is down.
                host.listView.setHasMoreData(false);
                host.listContainer.setVisibility(View.GONE);
                boolean isNetConnected = NetworkUtils.isNetworkAvailable(host.mActivity);
                if (!isNetConnected) {
                    host.loadingView.setVisibility(View.GONE);
                    host.reloadView.setVisibility(View.VISIBLE);
                }
                host.listView.onLoadNextPageComplete(true, null);
            } else {
                host.listView.onLoadNextPageComplete(true, null);
            }
        }
    }

}
