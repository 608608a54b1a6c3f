/*
 * Task callback for the end of a forward from the picking list. It shows a toast for success, a
 * muted group or failure, records each target only on success, and then closes the activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * The end of a forward from the picking list: tells how it went, records the conversations
 * forwarded to, and closes the list with RESULT_OK.
 */
class ForwardSentCallback extends TaskCallback {
    final ConversationSelectFragment fragment;
    final List<ConversationInfo> targets;

    ForwardSentCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        this.fragment = fragment;
        this.targets = targets;
    }

    @Override
    public void onPostExecute(Object result) {
        Activity activity = fragment.getActivity();
        // A fragment detached by the time the send ends has no activity, so nothing is shown or
        // closed.
        if (activity == null) {
            return;
        }
        // Comparing by value with equals is false for null or non-Integer results, which then fall
        // through to the failure toast.
        if (Integer.valueOf(MessageSender.RESULT_OK).equals(result)) {
            // Each forwarded conversation is recorded separately through ForwardHelper.
            for (ConversationInfo conversation : targets) {
                new ForwardHelper().onForwarded(activity, conversation);
            }
            ToastUtils.showText(activity, "已转发");
        } else if (Integer.valueOf(MessageSender.RESULT_MUTED).equals(result)) {
            ToastUtils.showText(activity, "该群聊已禁言");
        } else {
            ToastUtils.showText(activity, "转发失败");
        }
        // RESULT_OK is set for every outcome, including failure and mute, so the caller learns
        // only that the screen closed.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
