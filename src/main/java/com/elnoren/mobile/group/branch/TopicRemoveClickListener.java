/*
 * Removes one topic by passing it to the adapter listener's removeTopic on each click; what
 * removal involves is decided by that listener.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicRemoveClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    TopicRemoveClickListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.removeTopic(topic);
    }
}
