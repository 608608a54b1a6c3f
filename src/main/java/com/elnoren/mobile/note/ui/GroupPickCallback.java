/*
 * Group-load listener that ends the create-topic path begun by LoadGroupRunnable and passed on by
 * ShowGroupPickerRunnable. When loading completes it clears the host's syncRunning flag, then
 * opens topic creation with the first group in the manager, or shows a toast when there is still
 * no group.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * 群列表加载监听器
 */
class GroupPickCallback implements GroupManager.OnLoadListener {

    final ShowGroupPickerRunnable parent;

    GroupPickCallback(ShowGroupPickerRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(boolean isEmpty, String grpName) {
        // Cleared before the finishing check, so the flag is reset even when the host is going
        // away.
        parent.parent.host.syncRunning = false;
        if (!parent.parent.host.isFinishing()) {
            List<Group> groups = GroupManager.getInstance(parent.parent.host.getActivity()).getGroups();
            if (!groups.isEmpty()) {
                Group group = groups.get(0);
                parent.parent.host.openCreateTopic(group);
                parent.parent.host.syncRunning = false;
            } else {
                ToastUtils.showText(parent.parent.host.mActivity, parent.parent.host.mActivity.getResources().getString(R.string.create_new_topic_without_group));
            }
        }
    }

}
