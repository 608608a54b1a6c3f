package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ActivityUtils;

/**
 * After the missing persons load, reloads the members with the keyword searched unless the
 * activity is finishing.
 */
class SelectPersonInfoCallback extends TaskCallback {
    final ChatMemberSelectFragment fragment;

    SelectPersonInfoCallback(ChatMemberSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!ActivityUtils.isFinishing(fragment.getActivity())) {
            fragment.searchMembers(fragment.searchKeyword);
        }
    }
}
