/*
 * Handles the outcome of the join-application dialog opened from GroupSearchFragment. On success
 * it resets the group's check flag, redraws the fragment's list and toasts the returned remark or
 * a default notice. On failure it toasts the given message or a default one. The start, end and
 * raw-result callbacks do nothing.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyView;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class GroupJoinListener implements GroupApplyView.OnApplyListener {
    final GroupSearchFragment homeFragment;

    GroupJoinListener(GroupSearchFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onApplyStart() {

    }

    @Override
    public void onApplySuccess(Group group, String remark) {
        // The adapter refresh that follows only shows this change if this Group is one of the
        // elements in the fragment's groups list.
        group.setCheck(0);
        homeFragment.adapter.notifyDataSetChanged();
        String msg = StringUtils.isEmpty(remark) ? "您的申请已发送成功" : remark;
        ToastUtils.showText(homeFragment.mActivity, msg);
    }

    @Override
    public void onApplyFailed(String msg) {
        String hintMsg = StringUtils.isEmpty(msg) ? "请求发送失败" : msg;
        ToastUtils.showText(homeFragment.mActivity, hintMsg);
    }

    @Override
    public void onApplyEnd() {

    }

    @Override
    public void onApplyResult(TData<String> result) {

    }
}
