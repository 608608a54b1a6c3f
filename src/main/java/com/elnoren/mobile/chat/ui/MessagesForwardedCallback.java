/*
 * Reacts to the outcome of a message forward for GroupChatFragment. Result 1 records the forward
 * for each target conversation and shows a success toast, 2 and 6 each show their own toast, and
 * any other value shows none. In every case the activity then finishes with result -1, the value
 * of Activity.RESULT_OK.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class MessagesForwardedCallback extends TaskCallback {
    final GroupChatFragment fragment;
    final List conversations;

    MessagesForwardedCallback(GroupChatFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        if (result.equals(1)) {
            // A fresh ForwardHelper is told about every conversation in the list given to the
            // constructor.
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
        fragment.mActivity.setResult(-1);
        fragment.mActivity.finish();
    }
}
