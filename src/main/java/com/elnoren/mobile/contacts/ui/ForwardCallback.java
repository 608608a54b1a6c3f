/*
 * Handles the send result from forwarding attachments to a class chat. Code 1 records the forward
 * through ForwardHelper and shows a sent message. Code 2 shows a failure message, code 6 says the
 * class is muted, and any other code shows nothing.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class ForwardCallback extends TaskCallback {
    final ConversationInfo conversationInfo;
    final ClazzListFragment fragment;

    ForwardCallback(ClazzListFragment clazzListFragment, ConversationInfo conversationInfo) {
        this.fragment = clazzListFragment;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public void onPostExecute(Object obj) {
        if (obj.equals(Integer.valueOf(1))) {
            new ForwardHelper().onForwarded(this.fragment.mActivity, this.conversationInfo);
            ToastUtils.showText(this.fragment.mActivity, "已转发");
        } else if (obj.equals(Integer.valueOf(2))) {
            ToastUtils.showText(this.fragment.mActivity, "转发失败");
        } else if (obj.equals(Integer.valueOf(6))) {
            ToastUtils.showText(this.fragment.mActivity, "该班级已禁言");
        }
        // The activity always finishes with result -1 (RESULT_OK), whatever code came back.
        this.fragment.mActivity.setResult(-1);
        this.fragment.mActivity.finish();
    }
}
