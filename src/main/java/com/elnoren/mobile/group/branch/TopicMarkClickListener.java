/*
 * Marks one topic by passing it to the adapter listener's markTopic on each click; the topic is
 * bound when the listener is constructed.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicMarkClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    TopicMarkClickListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.markTopic(topic);
    }
}
