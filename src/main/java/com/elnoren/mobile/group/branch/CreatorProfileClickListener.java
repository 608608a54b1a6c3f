/*
 * Opens the topic creator's home page through the adapter listener, with the creator id as a
 * String; it does the same as the creator name listener, so both views lead to one page.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class CreatorProfileClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    CreatorProfileClickListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.openUserHome(
                "" + topic.getCreaterId());
    }
}
