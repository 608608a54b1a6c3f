/*
 * Leaves or destroys a chat group in the background for the person detail screen. onPreExecute
 * shows the loading view. doInBackground calls the Hyphenate group manager's destroyGroup when
 * dissolve is true and leaveGroup otherwise. onPostExecute hides the loading view, then either
 * finishes the activity with result code 2 on success or shows a failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.fanzhou.util.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

class GroupExitTask extends AsyncTask<String, Void, Boolean> {

    final ConversationPersonDetailActivity activity;
    final boolean dissolve;
    final EMGroup group;

    GroupExitTask(ConversationPersonDetailActivity activity, boolean dissolve, EMGroup group) {
        this.activity = activity;
        this.dissolve = dissolve;
        this.group = group;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingTextView.setText("请稍后...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        try {
            if (dissolve) {
                EMClient.getInstance().groupManager().destroyGroup(group.getGroupId());
            } else {
                EMClient.getInstance().groupManager().leaveGroup(group.getGroupId());
            }
            // This line is reached only if the call did not throw, so a HyphenateException leaves
            // the result false and the activity stays open.
            result = true;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activity.loadingView.setVisibility(View.GONE);
        if (result) {
            activity.setResult(2);
            activity.finish();
        } else {
            ToastUtils.showText(activity, "操作失败！");
        }
    }
}
