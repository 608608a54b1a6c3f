/*
 * Opens the topic through the adapter listener with false as the second argument. The hide click
 * listener makes the same call with true.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicReplyClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    TopicReplyClickListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.openTopic(topic, false);
    }
}
