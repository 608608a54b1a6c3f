/*
 * Routes a long press on an attachment row to the adapter listener's topic long-click handler,
 * with both the row's content view and its attachment layout. The listener's boolean becomes the
 * View's long-click result, so true consumes the press.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class AttachmentLongClickListener implements View.OnLongClickListener {
    final TestTopicAdapter adapter;
    final TestTopicAdapter.AttachmentViewHolder holder;
    final Topic topic;

    AttachmentLongClickListener(
            TestTopicAdapter topicAdapter,
            TestTopicAdapter.AttachmentViewHolder attachmentViewHolder, Topic topic
    ) {
        adapter = topicAdapter;
        holder = attachmentViewHolder;
        this.topic = topic;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.listener.onTopicLongClick(holder.contentView, holder.attachmentLayout, topic);
    }
}
