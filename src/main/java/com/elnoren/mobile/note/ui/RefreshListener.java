/*
 * Pull-to-refresh handler that resets the host's paging state (new empty list, page 1, loadedCount
 * 0, empty index cursor) and loads again. While a user's list is shown without a search keyword
 * and that user is the signed-in one, it also reloads the reply count.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 刷新事件处理
 */
class RefreshListener implements PullToRefreshListView.OnRefreshListener {

    final ShareDynamicFragment host;

    RefreshListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        // A new list rather than clear(), so the adapter keeps showing old rows until
        // DynamicListCallback sets this empty list on it.
        host.dynamicList = new ArrayList<>();
        host.page = 1;
        host.loadedCount = 0;
        host.indexUpdateTime = "";
        host.indexId = "";
        host.loadDynamicList(false);
        if ((!TextUtils.isEmpty(host.friendUid) || !TextUtils.isEmpty(host.puid)) && TextUtils.isEmpty(host.keyword)) {
            String uid = ApiUrls.getUid(host.mActivity);
            if (uid.equals(host.friendUid) || uid.equals(host.puid)) {
                host.loadReplyCount();
            }
        }
    }
}
