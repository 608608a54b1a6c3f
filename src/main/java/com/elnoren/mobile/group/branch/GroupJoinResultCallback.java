/*
 * Drives the fragment's UI while a group join runs: on start the second right button is disabled
 * and the loading view shown, and on end both are restored. On success it updates the local group,
 * posts a join event, records the visit and refreshes the group list; on failure it shows a toast
 * with the reason or a fixed text.
 */
package com.elnoren.mobile.group.branch;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.group.GroupJoinEvent;
import com.elnoren.mobile.group.ui.GroupJoinDialog;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.to.TData;

import org.greenrobot.eventbus.EventBus;

class GroupJoinResultCallback implements GroupJoinDialog.GroupJoinCallback {
    final TestResourceTopicListFragment fragment;

    GroupJoinResultCallback(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onJoinStart() {
        fragment.rightButton2.setEnabled(false);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJoinEnd() {
        // The UI is left alone once the fragment is finishing.
        if (!fragment.isFinishing()) {
            fragment.rightButton2.setEnabled(true);
            fragment.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJoinSuccess() {
        if (!fragment.isFinishing()) {
            // Marks the group as joined and adds one to its member count, e.g. 12 becomes 13,
            // before the join buttons are redrawn from this state.
            fragment.group.setStatus_join(1);
            fragment.group.setMem_count(fragment.group.getMem_count() + 1);
            fragment.updateJoinButtons();
            if (fragment.topicFragment != null) {
                fragment.topicFragment.onGroupJoined();
            }
            // A join event with the value 1 is posted on the default EventBus only when a group id
            // is present.
            if (!TextUtils.isEmpty(fragment.groupId)) {
                EventBus eventBus = EventBus.getDefault();
                GroupJoinEvent event = new GroupJoinEvent(fragment.groupId, 1);
                eventBus.post(event);
            }

            // Stores the current time as this group's last visit time, then welcomes the user by
            // the group's name.
            long time = System.currentTimeMillis();
            GroupManager instance = GroupManager.getInstance(fragment.mActivity);
            instance.updateLastVisitTime(fragment.mActivity, fragment.group.getId(), time);

            ToastUtils.showText(
                    fragment.mActivity,
                    "欢迎加入" + fragment.group.getName() + "小组，快去留下你的足迹吧"
            );
            // The group list is reloaded in refresh mode, and the supermarket and map viewers are
            // notified after the local state is already updated.
            instance = GroupManager.getInstance(fragment.mActivity);
            instance.loadGroups(fragment.mActivity, GroupManager.LoadMode.REFRESH);
            fragment.notifySupermarketViewer();
            fragment.notifyMapViewer();
        }
    }

    @Override
    public void onJoinFailed(String reason) {
        reason = StringUtils.isEmpty(reason) ? "加入小组失败" : reason;
        ToastUtils.showText(fragment.mActivity, reason);
    }

    @Override
    public void onJoinResult(TData<String> tData) {
    }
}
