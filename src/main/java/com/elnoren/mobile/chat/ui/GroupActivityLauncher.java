/*
 * Task callback that stores fetched flower data on the conversation list fragment and refreshes
 * its adapter.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.TaskCallback;

import java.util.List;

/**
 * Keeps the flower counts fetched for the conversations' persons and redraws the list.
 */
class GroupActivityLauncher extends TaskCallback {
    final ConversationListFragment fragment;

    GroupActivityLauncher(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // Null results and a finishing fragment leave the previous flower data in place.
        if (result != null && !fragment.isFinishing()) {
            fragment.flowerDataList = (List<FriendFlowerData>) result;
            fragment.refreshAdapter();
        }
    }
}
