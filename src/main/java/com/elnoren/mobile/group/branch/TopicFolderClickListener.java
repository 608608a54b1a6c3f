/*
 * Opens a topic folder by passing the folder fixed at construction to the adapter listener's
 * openFolder on every click of the row.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.TopicFolder;

class TopicFolderClickListener implements View.OnClickListener {
    final TestTopicAdapter adapter;
    final TopicFolder folder;

    TopicFolderClickListener(
            TestTopicAdapter topicAdapter, TopicFolder topicFolder
    ) {
        adapter = topicAdapter;
        folder = topicFolder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.openFolder(folder);
    }
}
