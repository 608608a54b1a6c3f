/*
 * Hands a long press on a folder row to the adapter listener with the row's content view and the
 * folder. The listener's boolean goes back to the View, where true marks the press as consumed.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.TopicFolder;

class TopicFolderLongClickListener implements View.OnLongClickListener {
    final TestTopicAdapter adapter;
    final TestTopicAdapter.FolderViewHolder holder;
    final TopicFolder folder;

    TopicFolderLongClickListener(
            TestTopicAdapter topicAdapter, TestTopicAdapter.FolderViewHolder folderViewHolder,
            TopicFolder topicFolder
    ) {
        adapter = topicAdapter;
        holder = folderViewHolder;
        folder = topicFolder;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.listener.onFolderLongClick(holder.contentView, folder);
    }
}
