/*
 * Forwards a click on an attachment inside a topic row to the adapter's listener. It passes the
 * row's content view, its attachment layout, the topic and the attachment taken from the clicked
 * view. The returned boolean tells the attachment layout whether the click was handled.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.attachment.AttachmentView;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.group.Topic;

class AttachmentItemCallback implements AttachmentViewLayout.OnAttachmentClickListener {
    final TestTopicAdapter adapter;
    final TestTopicAdapter.AttachmentViewHolder holder;
    final Topic topic;

    AttachmentItemCallback(
            TestTopicAdapter topicAdapter,
            TestTopicAdapter.AttachmentViewHolder attachmentViewHolder, Topic topic
    ) {
        adapter = topicAdapter;
        holder = attachmentViewHolder;
        this.topic = topic;
    }

    @Override
    public boolean onAttachmentClick(boolean b, AttachmentView attachmentView) {
        // The click counts as handled only when a listener is set; with no listener nothing is
        // opened and false reports the click as unhandled.
        boolean result;
        if (adapter.listener != null) {
            adapter.listener.openAttachment(
                    holder.contentView, holder.attachmentLayout, topic,
                    attachmentView.getAttachment()
            );
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
