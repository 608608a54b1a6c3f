/*
 * Loads the group list for GroupChatFragment in the background, stores it in fragment.groupList,
 * then asks the fragment to update its conversation list. Without a keyword it reads the cached
 * groups, first refreshing them from the server when the static loadFromServer flag is set. With a
 * keyword it filters the cached groups. On success onPostExecute calls showGroups; on failure it
 * shows the error view and asks ChatGroupManager to refresh groups.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.bean.GroupItem;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.chat.manager.GroupListManager;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.ToastUtils;
import com.hyphenate.chat.EMClient;

import java.util.List;

class LoadGroupsTask extends AsyncTask<Void, Void, Boolean> {
    final GroupChatFragment fragment;
    final String keyword;

    LoadGroupsTask(GroupChatFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    protected void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        if (TextUtils.isEmpty(keyword)) {
            if (!GroupChatFragment.loadFromServer) {
                fragment.groupList = GroupListManager.getInstance().getGroups();
            } else {
                // Loads local groups, fetches joined groups and reloads GroupListManager before
                // reading it; any exception returns false before the flag is cleared, so the next
                // load tries the server again.
                try {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    GroupListManager.getInstance().reloadGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                fragment.groupList = GroupListManager.getInstance().getGroups();
                // Cleared only after a successful reload, so later loads use the cache.
                GroupChatFragment.loadFromServer = false;
            }
        } else {
            List<GroupItem> groups = GroupListManager.getInstance().getGroups();
            // Keyword results come from the cached groups only, never from the server.
            fragment.groupList = fragment.chatFilter.filterGroups(groups, keyword);
        }
        fragment.updateConversationList();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (ActivityUtils.isFinishing(fragment.getActivity())) return;
        if (!result) {
            fragment.loadingView.setVisibility(View.GONE);
            // The toast appears only when no groups are held; the error view shows either way.
            if (fragment.groupList == null || fragment.groupList.isEmpty()) {
                ToastUtils.showText(fragment.mActivity, "获取群聊失败");
            }
            fragment.errorView.setVisibility(View.VISIBLE);
            ChatGroupManager.getInstance(fragment.mActivity.getApplicationContext()).refreshGroups();
        } else {
            fragment.showGroups();
        }
    }
}
