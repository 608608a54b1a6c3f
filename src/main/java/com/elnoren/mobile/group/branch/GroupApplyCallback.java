/*
 * Shows the result of a group application as a toast in the fragment's activity. Only success and
 * failure act; the start, end and raw-result hooks are empty.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyView;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.to.TData;

class GroupApplyCallback implements GroupApplyView.OnApplyListener {
    final ResourceTopicListFragment fragment;

    GroupApplyCallback(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onApplyStart() {
    }

    @Override
    public void onApplySuccess(Group group, String desc) {
        // On success the passed group's check value is set to 0 before the toast, so later reads
        // of that object see the change.
        group.setCheck(0);
        // A null or empty server text falls back to a fixed message, and the failure path does the
        // same with its own default.
        if (StringUtils.isEmpty(desc)) {
            desc = "您的申请已发送成功";
        }
        ToastUtils.showText(this.fragment.mActivity, desc);
    }

    @Override
    public void onApplyFailed(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = "请求发送失败";
        }
        ToastUtils.showText(this.fragment.mActivity, msg);
    }

    @Override
    public void onApplyEnd() {
    }

    @Override
    public void onApplyResult(TData<String> tData) {
    }
}
