/*
 * Shows the actions for one topic by passing it to the adapter listener's showTopicActions on each
 * click; the topic is fixed when the listener is built.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicActionClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    TopicActionClickListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.showTopicActions(topic);
    }
}
