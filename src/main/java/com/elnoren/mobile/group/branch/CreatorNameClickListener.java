/*
 * Opens the home page of a topic's creator when clicked, turning the creator id into a String
 * before passing it to the adapter listener's openUserHome.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class CreatorNameClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    CreatorNameClickListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.openUserHome(
               ""+ topic.getCreaterId());
    }
}
