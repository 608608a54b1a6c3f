package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * Batch forward callback with the same result handling as the others. The activity always closes
 * with RESULT_OK.
 */
class AttachmentsForwardedCallback extends TaskCallback {
    final GroupChatFragment fragment;
    final List conversations;

    AttachmentsForwardedCallback(GroupChatFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // result must be non-null. Code 1 marks every conversation as forwarded, and codes other
        // than 1, 2 and 6 show nothing.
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
        // -1 is Activity.RESULT_OK regardless of the forward outcome.
        fragment.mActivity.setResult(-1);
        fragment.mActivity.finish();
    }
}
