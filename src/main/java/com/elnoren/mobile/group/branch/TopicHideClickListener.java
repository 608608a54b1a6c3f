/*
 * On click, hides the row's tip view and then opens the topic through the adapter listener with
 * true as the second argument. The reply click listener opens the same topic with false.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicHideClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final TestTopicAdapter.TopicViewHolder holder;
    final Topic topic;

    TopicHideClickListener(
            TestTopicAdapter topicAdapter, TestTopicAdapter.TopicViewHolder topicViewHolder,
            Topic topic
    ) {
        adapter = topicAdapter;
        holder = topicViewHolder;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        holder.tipView.setVisibility(View.GONE);
        adapter.listener.openTopic(topic, true);
    }
}
