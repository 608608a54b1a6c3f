/*
 * Confirmation dialog handler that shares the topic captured at construction through the host
 * fragment, whatever button index the dialog reports.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Topic4Newest;

/**
 * 分享话题的二次确认事件处理
 */
class ShareTopicConfirmListener implements DialogInterface.OnClickListener {

    final ShareDynamicFragment host;
    final Topic4Newest targetTopic;

    ShareTopicConfirmListener(ShareDynamicFragment host, Topic4Newest topic) {
        this.host = host;
        targetTopic = topic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.shareTopic(targetTopic);
    }

}
