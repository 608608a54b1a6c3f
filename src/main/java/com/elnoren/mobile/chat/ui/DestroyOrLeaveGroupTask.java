/*
 * Destroys or leaves a chat group on a background thread, as isDestroy chooses, while
 * GroupChatFragment shows its loading view. On success the group is removed from the fragment and
 * the groups are shown again; a HyphenateException ends in a failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.fanzhou.util.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

class DestroyOrLeaveGroupTask extends AsyncTask<String, Void, Boolean> {
    final GroupChatFragment fragment;
    final boolean isDestroy;
    final String groupId;

    DestroyOrLeaveGroupTask(GroupChatFragment fragment, boolean isDestroy, String groupId) {
        this.fragment = fragment;
        this.isDestroy = isDestroy;
        this.groupId = groupId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(String[] params) {
        // Only a HyphenateException is caught and turned into false.
        boolean result = true;
        try {
            if (isDestroy) {
                EMClient.getInstance().groupManager().destroyGroup(groupId);
            } else {
                EMClient.getInstance().groupManager().leaveGroup(groupId);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        fragment.loadingView.setVisibility(View.GONE);
        if (result) {
            // removeGroup runs before showGroups so the redraw no longer includes groupId.
            fragment.removeGroup(groupId);
            fragment.showGroups();
        } else {
            ToastUtils.showText(fragment.mActivity, "操作失败！");
        }
    }
}
