/*
 * Starts the topic detail screen as a fragment, but only when the adapter's context is a
 * FragmentStarterHost; for any other context the click does nothing.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.FragmentStarterHost;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ui.TopicDetailActivity;

class TopicDetailOpenListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final Topic topic;

    TopicDetailOpenListener(
            TestTopicAdapter topicAdapter, Topic topic
    ) {
        adapter = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (adapter.context instanceof FragmentStarterHost) {
            FragmentStarterHost host = (FragmentStarterHost) adapter.context;
            // The intent carries the topic id as a String under "topicId" and the read person
            // count under "readCount", the keys the detail screen reads back.
            Intent intent = new Intent(adapter.context, TopicDetailActivity.class);
            intent.putExtra("topicId", "" + topic.getId());
            intent.putExtra("readCount", topic.getReadPersonCount());
            host.startFragment(intent);
        }
    }
}
