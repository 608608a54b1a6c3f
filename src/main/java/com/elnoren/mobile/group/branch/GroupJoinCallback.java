/*
 * Drives the fragment's UI through a join request. Start disables the action button and shows the
 * loading view, and end restores both. Success updates the cached group, refreshes the topic list
 * and informs the rest of the app. End and success do nothing once the fragment is finishing, but
 * the failure toast is shown regardless. The raw-result hook is empty.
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

class GroupJoinCallback implements GroupJoinDialog.OnJoinListener {
    final ResourceTopicListFragment fragment;

    GroupJoinCallback(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onJoinStart() {
        this.fragment.actionButton.setEnabled(false);
        this.fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJoinEnd() {
        if (!this.fragment.isFinishing()) {
            this.fragment.actionButton.setEnabled(true);
            this.fragment.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJoinSuccess() {
        if (!this.fragment.isFinishing()) {
            // The cached group is changed in place before updateButtons, so the buttons draw the
            // joined state. For example, a member count of 12 becomes 13.
            this.fragment.group.setStatus_join(1);
            this.fragment.group.setMem_count(this.fragment.group.getMem_count() + 1);
            this.fragment.updateButtons();
            if (this.fragment.topicListFragment != null) {
                this.fragment.topicListFragment.refresh();
            }
            // The join event is posted only when the fragment holds a validation message id, and
            // it carries that id with 1.
            if (!TextUtils.isEmpty(this.fragment.validateMsgId)) {
                EventBus.getDefault().post(new GroupJoinEvent(this.fragment.validateMsgId, 1));
            }
            // The join time saved is the device clock when success is handled.
            long now = System.currentTimeMillis();
            GroupManager.getInstance(this.fragment.mActivity).saveJoinTime(this.fragment.mActivity, this.fragment.group.getId(), now);
            ToastUtils.showText(this.fragment.mActivity, "欢迎加入" + this.fragment.group.getName() + "小组，快去留下你的足迹吧");
            // The shared group list is then reloaded in refresh mode, and the fragment sends its
            // supermarket and map broadcasts.
            GroupManager.getInstance(this.fragment.mActivity).loadGroups(this.fragment.mActivity, GroupManager.LoadMode.REFRESH);
            this.fragment.sendSupermarketBroadcast();
            this.fragment.sendMapBroadcast();

        }
    }

    @Override
    public void onJoinFailed(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = "加入小组失败";
        }
        ToastUtils.showText(this.fragment.mActivity, msg);
    }

    @Override
    public void onJoinResult(TData<String> data) {
    }
}
