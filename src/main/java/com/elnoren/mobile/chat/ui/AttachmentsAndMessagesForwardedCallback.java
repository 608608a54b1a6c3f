package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * Forward callback that behaves the same as MessagesForwardedCallback. Every outcome finishes the
 * activity with RESULT_OK.
 */
class AttachmentsAndMessagesForwardedCallback extends TaskCallback {
    final GroupChatFragment fragment;
    final List conversations;

    AttachmentsAndMessagesForwardedCallback(GroupChatFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // result must be non-null. Only code 1 runs the forwarded bookkeeping for each
        // conversation, and unrecognised codes stay silent.
        if (result.equals(1)) {
            ForwardHelper manager = new ForwardHelper();
            for (ConversationInfo conversation : (List<ConversationInfo>) conversations) {
                manager.onForwarded(fragment.mActivity, conversation);
            }
            ToastUtils.showText(fragment.mActivity, "已转发");
        } else if (result.equals(2)) {
            ToastUtils.showText(fragment.mActivity, "转发失败");
        } else if (result.equals(6)) {
            ToastUtils.showText(fragment.mActivity, "该群聊已禁言");
        }
        // -1 is Activity.RESULT_OK, set on failure as well.
        fragment.mActivity.setResult(-1);
        fragment.mActivity.finish();
    }
}
