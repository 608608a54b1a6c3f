/*
 * Hands a long press on a plain topic row to the adapter listener's topic long-click handler with
 * the content view and a null attachment layout. Attachment rows pass their layout in that place.
 * The returned true consumes the press.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicLongClickListener implements View.OnLongClickListener {
    final TestTopicAdapter adapter;
    final TestTopicAdapter.TopicViewHolder holder;
    final Topic topic;

    TopicLongClickListener(
            TestTopicAdapter topicAdapter, TestTopicAdapter.TopicViewHolder topicViewHolder,
            Topic topic
    ) {
        adapter = topicAdapter;
        holder = topicViewHolder;
        this.topic = topic;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.listener.onTopicLongClick(holder.contentView, null, topic);
    }
}
