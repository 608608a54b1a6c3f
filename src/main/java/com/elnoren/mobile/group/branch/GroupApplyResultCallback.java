/*
 * Reports the result of a group application as a toast in the fragment's activity; the start, end
 * and raw-result callbacks do nothing.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyView;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.to.TData;

class GroupApplyResultCallback implements GroupApplyView.GroupApplyCallback {
    final TestResourceTopicListFragment fragment;

    GroupApplyResultCallback(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onApplyStart() {}

    @Override
    public void onApplySuccess(Group group, String result) {
        // On success the group's check flag is set to 0 before the toast; the server's message is
        // shown, or a fixed success text when that message is empty.
        group.setCheck(0);
        result = StringUtils.isEmpty(result) ? "您的申请已发送成功" : result;
        ToastUtils.showText(fragment.mActivity, result);
    }

    @Override
    public void onApplyFailed(String reason) {
        // An empty reason is replaced by a fixed failure text, so the toast is never blank.
        reason = StringUtils.isEmpty(reason) ? "请求发送失败" : reason;
        ToastUtils.showText(fragment.mActivity, reason);
    }

    @Override
    public void onApplyEnd() {}

    @Override
    public void onApplyResult(TData<String> tData) {
    }
}
