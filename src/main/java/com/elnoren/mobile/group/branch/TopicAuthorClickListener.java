/*
 * Opens the home page of a last reply's user on click, passing that reply's uid as a String to the
 * adapter listener, not the topic creator's id.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.LastReply;

class TopicAuthorClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final LastReply reply;

    TopicAuthorClickListener(
            TestTopicAdapter topicAdapter, LastReply lastReply
    ) {
        adapter = topicAdapter;
        reply = lastReply;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.openUserHome(
                "" + reply.getUid());
    }
}
