/*
 * After a group fetch completes, refreshes the person detail screen with
 * refreshGroupDetail(false), but skips the refresh once the activity is finishing.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.AsyncCallback;
import com.fanzhou.util.ActivityUtils;

class GroupFetchedCallback extends AsyncCallback {

    final ConversationPersonDetailActivity activity;

    GroupFetchedCallback(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!ActivityUtils.isFinishing(activity)) {
            activity.refreshGroupDetail(false);
        }
    }
}
